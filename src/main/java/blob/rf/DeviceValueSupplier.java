package blob.rf;

import blob.util2.Supplier;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

/**
 * Reads a value of a wireless device's stored config. Kind 0 is the model name.
 */
public final class DeviceValueSupplier implements Supplier<Object> {
	public final int kind;
	public final WirelessDevice device;

	public DeviceValueSupplier(int kind, WirelessDevice device) {
		this.kind = kind;
		this.device = device;
	}

	@Override
	public Object get() {
		switch (kind) {
		case 0:
			return device.config.model;
		default:
			throw new IllegalStateException("Unknown kind " + kind);
		}
	}
}
