/*
 * A send output with route name "LR"; ChannelStrip builds one from its stereo and fader slots.
 */
package blob.mixer15;

import blob.binding7.Slot;

/**
 * output bus
 */
public final class StereoOutput extends SendOutput {

	public StereoOutput(Slot on, Slot level, int tap) {
		super(on, level, tap);
	}

	@Override
	public final String getRouteName() {
		return "LR";
	}
}
