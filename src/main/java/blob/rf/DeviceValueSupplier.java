package blob.rf;

import blob.util2.Supplier;

import org.dranevik.mixingstation.integrations.superrack.SuperRack;
import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

/**
 * Reads a stored config value. Kind 0 is a wireless device's model name, kind 2 the SuperRack
 * integration's resolve-cues switch.
 */
public final class DeviceValueSupplier implements Supplier {
	public final int kind;
	public final Object device;

	public DeviceValueSupplier(int kind, Object device) {
		this.kind = kind;
		this.device = device;
	}

	@Override
	public Object get() {
		switch (kind) {
		case 0:
			return ((WirelessDevice) device).config.model;
		case 2:
			return ((SuperRack) device).config.resolveCues;
		default:
			throw new IllegalStateException("Unknown kind " + kind);
		}
	}
}
