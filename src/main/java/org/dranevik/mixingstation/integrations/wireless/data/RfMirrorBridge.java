/*
 * Keeps a remote peer in step with the wireless device list. The constructor registers the bridge
 * on the manager's device list, and each insertion or removal calls sendState. sendState wraps the
 * manager's full settings in an RfCmd with action "st" and dispatches it under "rf". Replacements
 * and the pre-removal callback send nothing.
 */
package org.dranevik.mixingstation.integrations.wireless.data;

import blob.notify.MixService;
import blob.annotations2.FieldBinding;
import blob.dispatch2.Registry;
import blob.binding7.ListListener;
import blob.reactive.ReactiveList;
import blob.observable.ObservableList;
import blob.devson.DevsonObject;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;
import org.dranevik.mixingstation.integrations.wireless.WirelessManager;

/*
 * Watches the wireless device list and sends a complete snapshot of the
 * wireless state on insertions and removals instead of a delta.
 */
public final class RfMirrorBridge implements ListListener<WirelessDevice> {

	public final Registry sender;
	public final WirelessManager wireless;

	public RfMirrorBridge(MixService service) {
		sender = service.appLink;
		this.wireless = service.wirelessManager;
		// Adding the listener while holding the list's monitor serializes it with any other code
		// that synchronizes on the same list.
		synchronized (wireless.devices) {
			wireless.devices.addListener(this);
		}
	}


	/** Field/payload names are short-form codes. */
	public static class RfCmd {
		@FieldBinding("a")
		public String action;
		@FieldBinding("p")
		public DevsonObject payload;
	}


	public final void sendState() {
		RfCmd out = new RfCmd();
		out.action = "st";
		out.payload = wireless.toSettings();
		sender.dispatch(out, "rf");
	}


	@Override
	public final boolean onInserted(WirelessDevice obj, ReactiveList<WirelessDevice> list, int index, int requiredSize) {
		sendState();
		return false;
	}


	/**
	 * Nothing is sent before a removal; the snapshot goes out from onRemoved instead.
	 */
	@Override
	public final void onRemoving(ObservableList<WirelessDevice> list, int startPos, int numRemoved) {
	}


	@Override
	public final void onRemoved(WirelessDevice item, ReactiveList<WirelessDevice> list, int index, int requiredSize) {
		sendState();
	}


	@Override
	public final void onReplaced(WirelessDevice item, WirelessDevice current, ReactiveList<WirelessDevice> list, int index) {
	}
}
