package blob.sync.actions;

import blob.popup.MessageDialog;
import blob.settings3.SettingsScreen;
import blob.timing2.BlockingTask;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;

import java.io.IOException;

import org.dranevik.protocols.web.backend.dto.AppSettingsDto;
import org.dranevik.protocols.web.backend.dto.PresetsDto;

/**
 * Takes the user's own settings from the community server, then asks in turn for the user's own
 * presets and themes, and with all three opens the "My settings" list on the given group (0
 * settings, 1 presets, 2 themes). The action (may be null) runs after an item of the list has been
 * downloaded.
 */
public final class AppSettingsLoadedCallback implements AsyncTask.TaskCallback<Object> {
	public final SyncContext owner;
	public final int mode;
	public final Runnable action;
	public AppSettingsDto settings;
	/** The user's own presets; null until their reply came. */
	public PresetsDto presets;

	public AppSettingsLoadedCallback(SyncContext owner, int mode, Runnable action) {
		this.owner = owner;
		this.mode = mode;
		this.action = action;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onIoError(IOException e) {
		MessageDialog.showError(owner.context, "IO error", e.getMessage()).show();
	}

	@Override
	public final void onHttpError(HttpStatusException status) {
		MessageDialog.showError(owner.context, "My settings", status.getMessage()).show();
	}

	/**
	 * The same callback takes the three replies in turn: the settings, the presets (/presets/own),
	 * then the themes (/themes/own).
	 */
	@Override
	public final void onSuccess(Object result) {
		if (result instanceof AppSettingsDto) {
			settings = (AppSettingsDto) result;
			owner.factory.submit(new blob.headamp.CommandDispatcher(0, owner.client), this);
			return;
		}
		if (presets == null) {
			presets = (PresetsDto) result;
			owner.factory.submit(new blob.remote2.ActionCallbacks(0, owner.client), this);
			return;
		}
		final PresetsDto themes = (PresetsDto) result;
		new BlockingTask(() -> {
			SettingsScreen screen = new SettingsScreen(owner.context, owner);
			screen.settings = settings;
			screen.presets = presets.items;
			// The list shows themes in its third group (mode 2), read from consolePresets.
			screen.consolePresets = themes.items;
			screen.pendingAction = action;
			screen.mode.set(Integer.valueOf(mode), this);
			screen.removeFromParent();
		}).postToMainThread();
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onInterrupted() {
	}
}
