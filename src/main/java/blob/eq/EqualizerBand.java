package blob.eq;

import blob.binding7.Slot;
import blob.dynamics2.ParamKeys;
import blob.model.DataModelNode;

/**
 * Gain element node. Each setter stores the slot and also binds it under its parameter key, so a
 * null slot removes the child again.
 */
public abstract class EqualizerBand extends DataModelNode implements EqualizerElement {
	public Slot<Float> gain;
	public Slot<Boolean> on;

	@Override
	public final Slot<Float> getGain() {
		return gain;
	}

	@Override
	public final Slot<Boolean> getOn() {
		return on;
	}

	public final void setGain(Slot<Float> gain) {
		this.gain = gain;
		bindTyped(ParamKeys.GAIN, gain);
	}

	public final void setOn(Slot<Boolean> on) {
		this.on = on;
		bindTyped(ParamKeys.ON, on);
	}

	/**
	 * A band with nothing but gain and on.
	 */
	public static final class Simple extends EqualizerBand {
	}
}
