package blob.sync.actions;

import blob.popup.MessageDialog;
import blob.popup.StorageLocationPopup;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;

import java.io.IOException;

import org.dranevik.protocols.web.backend.dto.StashReplyDto;

/**
 * Takes the reply to an export stashed on the community server (the "MS Community" choice of the
 * storage-location popup) and opens the reply's page in the browser, where the upload is
 * finished. The temp file of the export is deleted once the request is over, whatever its outcome.
 */
public final class StashReplyCallback implements AsyncTask.TaskCallback<Object> {
	public final SyncContext owner;
	public final StorageLocationPopup.TempFileCleaner cleaner;

	public StashReplyCallback(SyncContext owner, StorageLocationPopup.TempFileCleaner cleaner) {
		this.owner = owner;
		this.cleaner = cleaner;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onFinish() {
		cleaner.deleteFile();
	}

	@Override
	public final void onIoError(IOException e) {
		MessageDialog.showError(owner.context, "Upload failed", e.getMessage()).show();
	}

	@Override
	public final void onHttpError(HttpStatusException status) {
		MessageDialog.showError(owner.context, "Upload failed", status.getMessage()).show();
	}

	@Override
	public final void onSuccess(Object result) {
		StashReplyDto reply = (StashReplyDto) result;
		blob.netheader.AppConfigurator.net.openUrl(reply.targetUrl);
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onInterrupted() {
	}
}
