/*
 * Passes the listener device's active state to the subclass's dispatch once per pending change,
 * and pending must be set true elsewhere before notifyChanged does anything.
 */
package blob.taskhandle;

import blob.device5.MidiOutPort;
import blob.device5.Device;

/** Dispatches the listener's active state once when a change is pending. */
public abstract class NotifierBase implements Notifier {
	public boolean pending = false;
	
	public final Device listener;

	public NotifierBase(Device listener) {
		this.listener = listener;
	}
	
	@Override
	public final void notifyChanged() {
		MidiOutPort status;
		synchronized (this) {
			if (listener == null || !pending) {
				return;
			}
			status = listener.activeState;
			// Without a driver, pending stays set so a later call can retry.
			if (status.driver == null) {
				return;
			}
			pending = false;
		}
		dispatch(status);
	}

	public abstract void dispatch(MidiOutPort<?> status);
}
