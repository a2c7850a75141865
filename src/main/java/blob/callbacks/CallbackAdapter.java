/*
 * One class serves as several callback types, and first and second carry untyped objects that each
 * method casts back. kind matters only in onIntChanged, where it chooses among five branches. fire
 * checks a file's last-modified time and reloads a scene when that time changes. visit passes each
 * walked node to a config collector, onSuccess imports a downloaded settings zip, onIntValue sets
 * a fader group's active state from a solo button, and createView builds MIDI device rows. The
 * other handlers have empty bodies. Callers must pass first and second of the types the chosen
 * method casts to, or a ClassCastException follows.
 */
package blob.callbacks;

import java.io.File;
import java.io.IOException;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;
import org.dranevik.protocols.web.backend.dto.BackupsDto;
import org.dranevik.protocols.web.backend.dto.SharedItemDto;

public final class CallbackAdapter implements blob.listeners.IntListener, blob.listeners.IntValueListener, blob.filter3.TreeWalker.WalkVisitor, blob.listing.ViewFactory, blob.webclient.AsyncTask.TaskCallback, blob.timing.Tickable{
	public final int kind;
	public final Object first;
	public final Object second;

	/**
	 * Only onIntChanged reads kind. Every other method casts first and second the same way
	 * whatever kind was given.
	 */
	public CallbackAdapter(int kind, Object first, Object second){
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override
	public final void fire() {
		blob.palette3.PanelController f = (blob.palette3.PanelController) this.first;
		blob.file.VersionInfo zoom = (blob.file.VersionInfo) this.second;
		// zoom.source must be a File, and zoom.version holds the last modification time that was
		// seen.
		File file = (File) zoom.source;
		// A missing file resets the stored time to 0, so a file that reappears differs from it and
		// is loaded again.
		if(file.exists() == false){
			zoom.version = 0;
		}else{
			long currentLastModified = file.lastModified();
			// The reload runs only when the time differs, so repeated fire calls on an unchanged
			// file do nothing. For example, after a reset to 0, a file with lastModified 1700
			// compares unequal, so it is stored and loaded.
			if(currentLastModified != zoom.version){
				zoom.version = currentLastModified;
				f.host.load(f.sceneRef, f);
			}
		}
	}

	@Override
	public final void onIoError(IOException e) {
	}

	@SuppressWarnings({ "unchecked", "unchecked" })
	@Override
	public final void onIntChanged(int i) {
		// Kinds other than 0, 1, 6, 10 and 11 match no case and do nothing.
		switch (this.kind) {
			case 0:
			{
				CuesPanel panel = (CuesPanel) this.first;
				blob.d5.Holder cueHolder = (blob.d5.Holder) this.second;
				// While the mixer is not connected, the not-connected dialog is shown instead of
				// loading the cue.
				if(!panel.mixer.connected){
					blob.session.Dialogs.showNotConnected();
				}else{
					panel.controller.cueBindings.scrollToIndex(cueHolder.code);
				}
				break;
			}
			case 1:
			{
				blob.popup.StorageLocationPopup.FileSource fileDialogCallback = (blob.popup.StorageLocationPopup.FileSource)this.first;
				blob.screen.ActivityNavigator root = (blob.screen.ActivityNavigator)this.second;
				// i chooses the route. 1 exports the new file through the launcher's touch
				// controller, and any other value gives the file and a TempFileCleaner to the
				// dialog callback.
				try {
					File file = fileDialogCallback.createFile();
					// The new cleaner replaces the dialog factory's cleaner, and when cleanupPending
					// is set, it runs right away and the flag is cleared, all before exportFile(file).
					if (i == 1) {
						blob.dialog.DialogFactory songPanelController = root.app.launcher.touchController;
						songPanelController.cleaner = new blob.popup.StorageLocationPopup.TempFileCleaner(file);
						if(songPanelController.cleanupPending == true){
							songPanelController.cleaner.deleteFile();
							songPanelController.cleanupPending = false;
						}
						root.app.launcher.touchController.exportFile(file);
					} else {
						fileDialogCallback.deliver(file, new blob.popup.StorageLocationPopup.TempFileCleaner(file));
					}
				} catch (IOException e) {
					// Any IOException in the try block is shown in an error dialog with its
					// message and is not rethrown.
					blob.popup.MessageDialog.showError(root, "Export failed", e.getMessage()).show();
				}
				break;
			}
			case 6:
			{
				blob.presets5.PresetActionHandler presetHandler = (blob.presets5.PresetActionHandler)this.first;
				blob.library.LibraryItem d = (blob.library.LibraryItem) this.second;
				// i 0 calls savePreset with true. i 1 asks for confirmation, and Yes runs the
				// presetgrid CallbackAdapter kind 2 on the same preset. Other values are ignored.
				if(i == 0){
					presetHandler.savePreset(d, true);
				}else if(i == 1){
					String name = d.name.get();
					blob.popup.MessageDialog fd = new blob.popup.MessageDialog(presetHandler.frame);
					fd.setTitle("Delete Preset");
					fd.setMessage("Delete preset " + name + "?");
					fd.setOkButton("Yes", new blob.presetgrid.CallbackAdapter(2, presetHandler, d));
					fd.setCancelButton("No", null);
					fd.show();
				}
				break;
			}
			case 10:
				((blob.fxracks.EffectRackPage)this.first).pasteFx((blob.binding.Effect<?>)this.second, i);
				break;
			case 11:
			{
				blob.form.FieldSpec.ListenerFieldSpec ctxMenuClosed = (blob.form.FieldSpec.ListenerFieldSpec)this.first;
				blob.screen.ActivityNavigator root = (blob.screen.ActivityNavigator)this.second;
				blob.popup.MessageDialog fdBck = new blob.popup.MessageDialog(root, ctxMenuClosed.tooltip);
				fdBck.setTitle("Confirm " + ctxMenuClosed.title);
				fdBck.setCancelButton("No", null);
				// The chosen index is captured in the ForwardingListener, so it is passed on only
				// if the user answers Yes.
				int itemIndex = i;
				fdBck.setOkButton("Yes", new blob.form.ForwardingListener(ctxMenuClosed, itemIndex));
				fdBck.show();
				break;
			}
		}
	}

	@Override
	public final boolean visit(blob.model.Keyed ho, String p, int d) {
		((blob.stages.PresetProcessor.ConfigCollector) this.first).applyToSink((blob.devson.DevsonObject) this.second, (blob.model.Node2) ho, p);
		// Returns true for every node it is given.
		return true;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onHttpError(blob.webclient.HttpStatusException error) {
	}

	@Override
	public final void onSuccess(Object o) {
		blob.sync.actions.SyncContext co = (blob.sync.actions.SyncContext) this.first;
		SharedItemDto ssShared = (SharedItemDto) this.second;
		// o must be the File produced by the task, and it is imported under the shared item's
		// name.
		File ssFile = (File) o;
		(new blob.popup.SettingsImporter(co.context, co.hub)).importZip(ssFile, ssShared.name);
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onInterrupted() {
	}

	/**
	 * itemIndex is ignored. The group's active state follows the solo button's current boolean.
	 */
	@Override
	public final void onIntValue(int itemIndex) {
		((blob.fader.FaderGroup) this.first).setActive(((blob.strip5.SoloButton)this.second).booleanState.get());
	}

	@Override
	public final blob.table.TableRow createView(blob.screen.ActivityNavigator root, int i, blob.table.ColumnSpec[] cCols) {
		blob.menu3.MenuEntry[] menus = (blob.menu3.MenuEntry[]) this.first;
		blob.midi3.MidiDevicesPage ph = (blob.midi3.MidiDevicesPage) this.second;
		// Each row created here receives the same menus array.
		blob.rows.ActionGroupPage r = new blob.midi3.MidiDevicesPage.DeviceInfoView(root, i, cCols, menus);
		// presenter is set after construction, so the constructor of r cannot see ph.
		r.presenter = ph;
		return r;
	}

}
