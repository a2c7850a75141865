package blob.cloud;

import blob.license.LicenseActivator;
import blob.popup.MessageDialog;
import blob.sync.actions.LicenseImportPage;
import blob.sync.actions.SyncContext;
import blob.timing2.BlockingTask;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;

import java.io.IOException;

import org.dranevik.protocols.web.backend.dto.license.LicensesDto;

/**
 * Takes the account's licence list (the products page's restore from the account, RequestCallbacks
 * kind 9 fetching /licenses/own) and opens the import page on it, where each licence is downloaded
 * and imported through the activator, so every check of the licence store applies. A missing login
 * (HTTP 401) never gets here: the context asks for a login first and runs the request again.
 */
public final class LinkResultHandler implements AsyncTask.TaskCallback<Object> {
	public final SyncContext owner;
	public final LicenseActivator activator;

	public LinkResultHandler(SyncContext owner, LicenseActivator activator) {
		this.owner = owner;
		this.activator = activator;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onIoError(IOException e) {
		MessageDialog.showError(owner.context, "Restore failed", e.getMessage()).show();
	}

	@Override
	public final void onHttpError(HttpStatusException status) {
		MessageDialog.showError(owner.context, "Restore failed", status.getMessage()).show();
	}

	@Override
	public final void onSuccess(Object result) {
		final LicensesDto licenses = (LicensesDto) result;
		new BlockingTask(() -> new LicenseImportPage(owner.context, owner, licenses.items, activator).removeFromParent()).postToMainThread();
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onInterrupted() {
	}
}
