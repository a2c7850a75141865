package blob.callbacks;

import blob.equalizer2.a$a;

import java.io.File;
import java.io.IOException;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;
import org.dranevik.protocols.web.backend.dto.BackupsDto;

/*
 * Code of another version that the shrinker had merged into CallbackAdapter and that nothing
 * selects. Every creator of CallbackAdapter passes a constant kind: 0 (CuesPanel), 1
 * (StorageLocationPopup), 6 (presets5.PresetActionHandler), 10 (EffectRackPage) and 11 (FieldSpec)
 * hand it in as an IntListener, whose onIntChanged has a case for each of them; 2 (BatchEditWindow,
 * MultiChannelPanel) goes to SoloButton.setTargetListener as an IntValueListener, 3
 * (PresetProcessor) is a TreeWalker.WalkVisitor, 7 (MidiDevicesPage) a ViewFactory, 8
 * (SettingsScreen) an AsyncTask.TaskCallback and 12 (MixerCommandHandler) a timer's Tickable, so
 * onIntChanged is never called for those. No creator (call, lambda or method reference, in or out
 * of the build) passes kind 4, 5 or 9, so cases 4, 5 and 9 and the default body of onIntChanged
 * are never reached. The raw types they use stand in no file. It stays out of the build (README).
 */
final class CallbackAdapterOtherVersions {
	Object first;
	Object second;

	// CallbackAdapter.onIntChanged(int), switch (this.kind):
	void cases0(int kind, int i) {
		switch (kind) {
			case 4:
			{
				blob.equalizer2.a$a routerChannelListener = (a$a)this.first;
				((blob.o7.b)((blob.i4.d.a) this.second).get(routerChannelListener.this$0.q)).f(routerChannelListener);
				break;
			}
			case 5:
			{
				((blob.k50.c.c_2) this.first).S2(0, (MixerConnectionSettings)this.second);
				break;
			}
			case 9: {
				blob.o60.l ct = (blob.o60.l)this.first;
				BackupsDto ssBackups = (BackupsDto)this.second;

				// i indexes ssBackups.items, so it must be a valid position in that list.
				long id = ssBackups.items.get(i).id;
				blob.sync.actions.CloudSyncManager mgr = ct.a;
				blob.o80.d tempFileMgr = mgr.c.g;
				try {
					// Java rejects catching a checked exception that the try block cannot throw;
					// this unreachable throw keeps the catch valid.
					if (false) {
						throw (IOException) null;
					}
					File backupFile = new File(tempFileMgr.a(), blob.vy.e.a);
					mgr.d.a(new blob.o60.b(mgr, id, backupFile),
									new blob.b60.i(17, mgr));
				} catch (IOException e) {
				}
				break;
			}
			default:
			{
				blob.yv.i.a owner = (blob.yv.i.a)this.first;
				blob.t60.f root = (blob.t60.f)this.second;
				new blob.j60.d(root, owner.x, owner.r).Y2();
				break;
			}
		}
	}
}
