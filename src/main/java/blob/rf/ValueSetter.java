package blob.rf;

import blob.util2.Action;

import org.dranevik.mixingstation.integrations.superrack.SuperRack;
import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

/**
 * Writes a stored config value. Kind 0 is a wireless device's model name, kind 8 the SuperRack
 * integration's resolve-cues switch (read live when a rack's cue is selected).
 */
public final class ValueSetter implements Action.Consumer2 {
	public final int kind;
	public final Object device;

	public ValueSetter(int kind, Object device) {
		this.kind = kind;
		this.device = device;
	}

	@Override
	public void accept(Object value) {
		switch (kind) {
		case 0:
			((WirelessDevice) device).config.model = (String) value;
			break;
		case 8:
			((SuperRack) device).config.resolveCues = (Boolean) value;
			break;
		default:
			throw new IllegalStateException("Unknown kind " + kind);
		}
	}
}
