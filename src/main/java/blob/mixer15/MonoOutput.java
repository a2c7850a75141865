/*
 * A send output with route name "M"; ChannelStrip builds one from its mute slots.
 */
package blob.mixer15;

import blob.binding7.Slot;

/**
 * output bus
 */
public final class MonoOutput extends SendOutput {
	public MonoOutput(Slot on, Slot level, int tap) {
		super(on, level, tap);
	}

	@Override
	public final String getRouteName() {
		return "M";
	}
}
