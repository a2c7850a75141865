package blob.callbacks;

import blob.channel.ChannelFactory;
import blob.digico.ChannelNameFormatter;
import blob.digico2.DigicoConsole;
import blob.layer.Mesh;
import blob.layer.TextureRegion;
import blob.monitor.StatusMonitor;
import blob.panels.ProgressPanel;
import blob.sdconsole.DigicoSdConsole;
import blob.session6.SessionController;
import blob.strip.ChannelSource;
import blob.strips4.ChannelStrip;
import blob.textures.TextureManager;
import blob.usbdrive.UsbDrivePanel;
import blob.xa0.EventPoster;

/*
 * Code of another version that the shrinker had merged into CallbackDispatcher and that nothing
 * selects. Every creator of blob.callbacks.CallbackDispatcher passes a constant kind (0 to 5, 8 to
 * 16, 18 to 21 and 24 to 28). No creator (call, lambda or method reference, in or out of the
 * build) passes kind 7 or 17, so cases 7 (start a USB drive panel's drive) and 17 (refresh a
 * SessionController's session view) of onIntChanged are never reached; blob.usbdrive stands in no
 * file and SessionController has no session. No creator hands it in as a SkinAtlas.LoadListener
 * (TextureManager passes lambdas to requestRegion), so onLoaded(TextureRegion), which does not
 * match LoadListener.onLoaded(Sprite) anyway, is never called; LoadListener is dropped from its
 * implements list. Only kind 2 (xlive.SessionPage, a meter module's mapping) is handed in as a
 * Supplier.Mapper, and it has its own case, so the default body of get (a DigiCo channel name
 * formatter) is never reached. It stays out of the build (README).
 */
final class CallbackDispatcherOtherVersions {
	Object target;

	// CallbackDispatcher.onIntChanged(int), switch (kind):
	void cases0(int kind) {
		switch (kind) {
			case 17 -> ((SessionController) target).session.view.refresh();
			case 7 -> {
				UsbDrivePanel panel = (UsbDrivePanel) target;
				// States 0 and 4 post the message instead of starting the drive; every other state
				// starts it.
				if (panel.drive.state.get().intValue() != 0 && panel.drive.state.get().intValue() != 4) {
					panel.drive.start();
				} else {
					EventPoster.post(0, "Usb drive in use or not found");
				}
			}
		}
	}

	// CallbackDispatcher.get(Object), switch (kind):
	Object cases1(int kind, Object item) {
		return switch (kind) {
			default -> {
				ChannelSource source = (ChannelFactory) target;
				ChannelStrip strip = (ChannelStrip) item;
				DigicoSdConsole sdConsole = (DigicoSdConsole) ((DigicoConsole) source.console).sdConsole;
				yield new ChannelNameFormatter(strip);
			}
		};
	}

	// CallbackDispatcher.onIntChanged(int), case 26 of another version: the only creator of kind 26
	// (eqpages.GeqPage, its reset question) hands in the page, and blob.monitor stands in no file;
	// case 26 now resets the page's GEQ.
	void cases2(int kind) {
		switch (kind) {
			case 26 -> {
				StatusMonitor.StatusCallback callback = (StatusMonitor.StatusCallback) target;
				// Posting means the callback runs later on the handler's thread, not inside this
				// call.
				callback.outer.handler.post(callback);
			}
		}
	}

	// CallbackDispatcher.onEnable(boolean): no creator of blob.callbacks.CallbackDispatcher hands
	// it in as an EnableListener (the dialogs' enableListener callbacks come from
	// remote2.CallbackDispatcher), and blob.panels.ProgressPanel stands in no file; EnableListener
	// is dropped from its implements list.
	public void onEnable(boolean v) {
		((ProgressPanel) target).busy = false;
	}

	// method of an interface that no creator hands CallbackDispatcher in for:
	@Override
	public void onLoaded(TextureRegion tex) {
		TextureManager manager = (TextureManager) target;
		// The paint is replaced first, then a mesh with empty vertex and index arrays is built
		// over the new texture.
		manager.paint = tex;
		manager.mesh = new Mesh(tex, new float[0], new short[0]);
	}
}
