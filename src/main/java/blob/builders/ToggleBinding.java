package blob.builders;

import blob.effects.ValueBinding;
import blob.f0.l0;
import blob.host.HostContext;
import blob.mixer18.SurroundMixer;
import blob.binding7.Callback;

/**
 * Posts the boolean value to the session queue, but only while active.
 */
public final class ToggleBinding extends ValueBinding implements Callback {

	public ToggleBinding(HostContext filter) {
		super(filter);
	}

	@Override
	public final void onValueChanged(Object param1, Object param2) {
		final Boolean has = (Boolean)param1;
		if (!active) {
			return;
		}
		session.connection.queue.post(new l0(this, has, param2, 2));
	}

	@Override
	public final void onReconnect() {
		// Active is set before reading the source, so the current value is posted on reconnect.
		active = true;
		Object param1 = (Boolean)this.source.get();
		if (!active) {
			return;
		}
		this.session.connection.queue.post(new l0(this, (Boolean)param1, this, 2));
	}

	public SurroundMixer target;
}
