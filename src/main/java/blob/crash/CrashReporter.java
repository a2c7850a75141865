/*
 * Android crash handler hooked into the inherited CrashHandler flow. Reports are saved on a
 * background thread, and error dialogs run on the main thread through ReportTask. ANRs enter
 * handleCrash with the main thread and the "anr" reason, which showErrorDialog skips. Upload is
 * off, and saved reports are sent only through upload().
 */
package blob.crash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import blob.callbacks.DeferredAction;
import blob.common2.CommonUtil;
import blob.crash2.AppCrashHandler;
import blob.crash2.CrashHandler;
import blob.executor.ExecutorFacade;
import blob.file.VersionInfo;

import org.dranevik.mixingstation.telemetry.crash.CrashEvent;

public class CrashReporter extends CrashHandler
{
	public final Context context;
	/**
	 * ReportTask sets this while its dialog is up, so a second crash shows no second dialog;
	 * ReportTask clears it only when the window token is rejected.
	 */
	public boolean inProgress;

	public CrashReporter(final Context context, final ConfiguredReporter core,
		final MainThreadReporter mainThread)
	{
		super(CommonUtil.caesarShift(-24, "kgvgle-qryrgml-ylbpmgb"),
			new VersionInfo(context), core, mainThread);
		this.context = context;
	}

	// runs the inherited saveReport, not the threaded override of this class
	public static void forwardEvent(final CrashReporter sup, final CrashEvent event)
	{
		// Any Throwable from saving is swallowed, so the submit thread ends quietly.
		try
		{
			sup.saveReportInline(event);
		}
		catch (final Throwable meh)
		{
			// failures while saving the report are ignored
		}
	}

	@Override
	public final void onAnr()
	{
		handleCrash(
			Looper.getMainLooper().getThread(),
			new AppCrashHandler(),
			"anr");
	}

	@Override
	public void killProcess(Thread thread, Throwable cause)
	{
		// When a shared executor exists, it is shut down before the previous handler receives the
		// exception.
		ExecutorFacade target = CommonUtil.environment;
		if (target != null)
		{
			target.shutdown();
		}

		previousHandler.uncaughtException(thread, cause);
	}

	@Override
	public String getAppFolder() {
		return CommonUtil.environment.getName();
	}

	@Override
	public final String readStderr() {
		return null;
	}

	@Override
	public final void showErrorDialog(String path, Thread t, Throwable e, String reason)
	{
		if ("anr".equals(reason))
			return;

		if (e instanceof OutOfMemoryError)
			return;

		final Runnable report = new ReportTask(this, path, t, e);

		// Dialogs must be built on the main thread, so the task runs at once when already there
		// and is posted to the main looper otherwise.
		if (Looper.getMainLooper().getThread() == Thread.currentThread())
			report.run();
		else
			new Handler(Looper.getMainLooper()).post(report);
	}

	@Override
	public final void saveReport(final CrashEvent event)
	{
		// Saving moves off the crashing thread onto a new "crash-submit" thread.
		new Thread(() -> forwardEvent(this, event), "crash-submit").start();
	}

	@Override
	public final boolean isUploadEnabled() {
		return false;
	}

	/** Sends the reports saved earlier (the pending-file task calls this before its telemetry). */
	public final void upload() throws java.io.IOException, blob.webclient.HttpStatusException {
		sendPendingReports();
	}

	private void saveReportInline(final CrashEvent event)
	{
		super.saveReport(event);
	}
}
