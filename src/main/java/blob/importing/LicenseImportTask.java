package blob.importing;

import blob.common2.CommonUtil;
import blob.license.LicenseActivator;
import blob.licensing.LicenseException;
import blob.popup.MessageDialog;
import blob.screen.ActivityNavigator;
import blob.store.PurchaseListener;
import blob.store.Store;
import blob.timing2.BlockingTask;

import org.dranevik.protocols.web.backend.dto.license.LicenseDownloadDto;

import java.io.IOException;
import java.security.cert.CertificateException;

/**
 * Imports the licenses the license server returned for a validated store purchase (Task kind 5),
 * once the store has acknowledged that purchase. Each one goes through LicenseActivator, so the
 * license manager's signature, hardware id, app type and expiry checks decide what is stored. A
 * failed acknowledgement imports nothing: the store reports the purchase again and it is validated
 * anew.
 */
public final class LicenseImportTask implements Store.ErrorCallback, Runnable {
	public final PurchaseListener listener;
	public final ActivityNavigator navigator;
	public final LicenseDownloadDto download;
	/** Posts the license change (JobRunner kind 9) once every license is imported. */
	public final Runnable completion;

	public LicenseImportTask(PurchaseListener listener, ActivityNavigator navigator, LicenseDownloadDto download, Runnable completion) {
		this.listener = listener;
		this.navigator = navigator;
		this.download = download;
		this.completion = completion;
	}

	@Override
	public final void onAcknowledged() {
		// Activation may go online, so the import runs on the shared executor.
		CommonUtil.environment.getExecutor().submit(this);
	}

	@Override
	public final void onFailure(final Store.StoreError e) {
		new BlockingTask(() -> MessageDialog.showError(navigator, "License purchase failed", e.getMessage()).removeFromParent()).postToMainThread();
	}

	@Override
	public final void run() {
		LicenseActivator activator = new LicenseActivator(listener.controller.engine2, listener.context.config, navigator);
		for (String license : download.licenses) {
			try {
				activator.importLicense(license);
			} catch (IOException | CertificateException | LicenseException e) {
				new BlockingTask(() -> MessageDialog.showError(navigator, "Import failed", e.getMessage()).removeFromParent()).postToMainThread();
			}
		}
		completion.run();
	}
}
