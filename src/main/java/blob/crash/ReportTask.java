package blob.crash;

import android.view.WindowManager;

import blob.handlers.ActionHandler;
import blob.handlers.SourceFactory;
import blob.dialog.DialogFactory;
import blob.launcher.BaseLauncherActivity;
import blob.netheader.AppConfigurator;
import blob.presetgrid.DownloadTask;

/**
 * Shows the crash dialog for a {@link CrashReporter}. Does nothing while
 * another report of the same reporter is in progress.
 */
public final class ReportTask implements Runnable
{
	public final CrashReporter reporter;
	public final String message;
	public final Thread thread;
	public final Throwable throwable;

	public ReportTask(final CrashReporter reporter, final String message,
		final Thread thread, final Throwable throwable)
	{
		this.reporter = reporter;
		this.message = message;
		this.thread = thread;
		this.throwable = throwable;
	}

	@Override
	public final void run()
	{
		final String path = message;
		final Thread source = thread;
		final Throwable cause = throwable;
		final CrashReporter owner = reporter;

		// The reporter's inProgress flag keeps a second crash dialog from opening while one is
		// already being shown.
		if (owner.inProgress)
			return;

		owner.inProgress = true;

		// AppConfigurator.primaryCache must be a BaseLauncherActivity, or this cast throws.
		final DialogFactory dialogs = ((BaseLauncherActivity) AppConfigurator.primaryCache).touchController;

		try
		{
			dialogs.show(
				path,
				new SourceFactory(26),
				new DownloadTask(owner, source, cause, 4),
				new ActionHandler(18, owner)
			);
		}
		catch (final WindowManager.BadTokenException ignored)
		{
			// When the dialog window cannot be added, the flag is cleared so a later report can
			// try again. After a successful show it stays set.
			owner.inProgress = false;
		}
	}
}
