/*
 * Runs a scene restore for the mixer source and reports failures through dialogs on the console
 * navigator. SyncRunnable uses the outer fields: for non-default engines it first installs a
 * synced routing as the loader's setter delegate, then restores, then dismisses and clears
 * progressDialog on every exit path. Nothing in this class assigns progressDialog.
 */
package blob.console;

import blob.annotation.Injected;
import blob.scenes.OfflineScenesScreen;
import blob.mixsession.MixerBase;
import blob.popup.BasePopup;
import blob.popup.MessageDialog;
import blob.popup.SearchPopupMenu;
import blob.propertytree.ValueSetter;
import blob.screen.ActivityNavigator;
import blob.sync.Syncable;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public final class SyncTask {
	public final MixerBase<?> source;
	@Injected
	public final ActivityNavigator console;
	public SearchPopupMenu progressDialog;

	public SyncTask(MixerBase<?> source, ActivityNavigator console) {
		this.source = source;
		this.console = console;
	}

	public final class SyncRunnable implements Runnable {
		public final OfflineScenesScreen.SceneLoader request;

		public SyncRunnable(OfflineScenesScreen.SceneLoader request) {
			this.request = request;
		}

		public final void showError(String message) {
			MessageDialog.showError(console, "Sync error", "Could not complete sync to the console:\n" + message).removeFromParent();
		}

		@Override
		public final void run() {
			OfflineScenesScreen.SceneLoader loader = request;
			ValueSetter holder = loader.setter;
			MixerBase<?> mixer = source;
			// onSync runs before the routing becomes the delegate; a default engine leaves the
			// delegate as it was.
			if (!mixer.isDefaultEngine()) {
				Syncable syncable = mixer.createMixRouting();
				syncable.onSync();
				holder.delegate = syncable;
			}
			try {
				// the loader may throw InterruptedException without declaring it
				if (false) {
					throw (InterruptedException) null;
				}
				loader.restoreScene();
			} catch (TimeoutException e) {
				BasePopup dialog = progressDialog;
				if (dialog != null) {
					dialog.dismiss();
					progressDialog = null;
				}
				showError(e.getMessage());
				return;
			} catch (InterruptedException e) {
				// Restores the interrupt flag for code further up; a cancelled sync shows no
				// error.
				Thread.currentThread().interrupt();
				BasePopup dialog = progressDialog;
				if (dialog != null) {
					dialog.dismiss();
					progressDialog = null;
				}
				return;
			} catch (IOException e) {
				// This handler does not return, so the final dismissal and the depth check still
				// run after an IO error.
				BasePopup dialog = progressDialog;
				if (dialog != null) {
					dialog.dismiss();
					progressDialog = null;
				}
				showError("IO error: " + e.getMessage());
			}

			BasePopup dialog = progressDialog;
			if (dialog != null) {
				dialog.dismiss();
				progressDialog = null;
			}

			// A depth of 0 after the restore means no values landed in the setter.
			if (holder.depth == 0) {
				showError("No values found.\nPlease check the scope");
			}
		}
	}
}
