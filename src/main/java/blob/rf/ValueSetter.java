package blob.rf;

import blob.util2.Action;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

/**
 * Writes a value into a wireless device's stored config. Kind 0 is the model name.
 */
public final class ValueSetter implements Action.Consumer2<Object> {
	public final int kind;
	public final WirelessDevice device;

	public ValueSetter(int kind, WirelessDevice device) {
		this.kind = kind;
		this.device = device;
	}

	@Override
	public void accept(Object value) {
		switch (kind) {
		case 0:
			device.config.model = (String) value;
			break;
		default:
			throw new IllegalStateException("Unknown kind " + kind);
		}
	}
}
