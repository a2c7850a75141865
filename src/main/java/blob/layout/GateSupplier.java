package blob.layout;

import blob.binding3.MixerSurface;
import blob.console5.ByteArrayCodec;
import blob.strip5.SoloButton;
import blob.dynamics2.ParamKeys;
import blob.util2.Supplier;

// kind 0 reads a button's gate state, any other kind looks up the bank's gate parameter
public final class GateSupplier implements Supplier {
	public final Object target;
	public final int kind;

	public GateSupplier(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Object get() {
		switch (kind) {
			default:
				// target must be a ChannelBank here, or the cast throws.
				return ((MixerSurface.ChannelBank)target).stateHelper.newNamedChannel(-1, ByteArrayCodec.join("gate", ParamKeys.ON));
			case 0:
				// target must be a SoloButton; its state slot is returned as is and may be null.
				return ((SoloButton)target).booleanState;
		}
	}
}
