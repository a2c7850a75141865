/*
 * When the watched DCA filter changes from any source but the binder, rebuilds the channel's name
 * list through RoutingBinder.pushSelection; the new value itself is not used.
 */
package blob.groupsync;

import blob.mixer21.Track;
import blob.binding7.Callback;

public final class TrackSyncListener implements Callback {
	public final RoutingBinder binder;
	public final Track channel;

	public TrackSyncListener(RoutingBinder binder, Track channel) {
		this.binder = binder;
		this.channel = channel;
	}

	@Override
	public final void onValueChanged(Object value, Object source) {
		Boolean isActive = (Boolean) value;
		if (source != binder) {
			binder.pushSelection(channel);
		}
	}
}
