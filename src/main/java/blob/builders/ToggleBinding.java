/*
 * StereoLinker callback that posts a LayerTask with code 4 and a boolean on the session's event
 * bus, both when a watched value changes and on reconnect. Posting happens only while active is
 * set. onReconnect sets it first and then sends the current enabled value.
 */
package blob.builders;

import blob.dynamics2.StereoLinker;
import blob.layer3.LayerTask;
import blob.strips4.ChannelStrip;
import blob.mixer18.SurroundMixer;
import blob.binding7.Callback;

public final class ToggleBinding extends StereoLinker implements Callback {

	public ToggleBinding(ChannelStrip<?> filter) {
		super(filter);
	}

	@Override
	public final void onValueChanged(Object param1, Object param2) {
		// A non-Boolean value throws ClassCastException; null is passed on unchanged.
		final Boolean has = (Boolean)param1;
		if (!active) {
			return;
		}
		session.connection.eventBus.post(new LayerTask(4, this, has));
	}

	@Override
	public final void onReconnect() {
		active = true;
		Object param1 = this.enabled.get();
		if (!active) {
			return;
		}
		this.session.connection.eventBus.post(new LayerTask(4, this, (Boolean)param1));
	}

	public SurroundMixer target;
}
