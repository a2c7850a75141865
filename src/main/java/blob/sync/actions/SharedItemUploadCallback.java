package blob.sync.actions;

import blob.popup.MessageDialog;
import blob.popup.SettingsImporter;
import blob.timing2.BlockingTask;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;

import java.io.File;
import java.io.IOException;

import org.dranevik.protocols.web.backend.dto.SharedItemDto;

/**
 * Takes a theme downloaded from the community server: the file is the archive that a shared theme
 * is uploaded as, so it is imported as a zip under the item's name, and then the given action (may
 * be null) runs.
 */
public final class SharedItemUploadCallback implements AsyncTask.TaskCallback<Object> {
	public final SyncContext owner;
	public final SharedItemDto item;
	public final Runnable action;

	public SharedItemUploadCallback(SyncContext owner, SharedItemDto item, Runnable action) {
		this.owner = owner;
		this.item = item;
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
		MessageDialog.showError(owner.context, "Download failed", status.getMessage()).show();
	}

	@Override
	public final void onSuccess(Object result) {
		final File file = (File) result;
		new BlockingTask(() -> {
			new SettingsImporter(owner.context, owner.hub).importZip(file, item.name);
			if (action != null) {
				action.run();
			}
		}).postToMainThread();
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onInterrupted() {
	}
}
