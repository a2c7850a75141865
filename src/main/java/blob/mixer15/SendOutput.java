/*
 * An abstract send with a route name; the slot constructor binds the level and then the on slot
 * through the overridable setters.
 */
package blob.mixer15;

import blob.binding7.Slot;

public abstract class SendOutput extends SendTrack {
	public abstract String getRouteName();

	public SendOutput(
			Slot<Boolean> on,
			Slot<Float> level,
			int tap) {
		super(tap);
		setLevel(level);
		setOn(on);
	}

	public SendOutput(int tap) {
		super(tap);
	}
}
