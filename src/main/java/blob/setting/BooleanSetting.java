/*
 * Boolean setting driven by float input, with the model's invertOutput applied on both read and
 * write. Values read back as 0 or 1 and display as on/off. Writes happen only when the model is
 * enabled and a slot is bound.
 */
package blob.setting;

import blob.netheader.NetHeaderBase;
import blob.param3.AbstractParameter;
import blob.binding7.Slot;

public final class BooleanSetting extends AbstractSetting<Boolean> {
	public BooleanSetting(AbstractParameter source) {
		super(source);
	}

	@Override
	public final float readFloat() {return hasValue() ? 1.0F : 0.0F;}
	@Override
	public final void setMode(int i) {
		return;
	}
	@Override
	public final boolean hasValue() {
		Slot<Boolean> slot = binding;
		if(slot != null) {
			boolean toggle = model.invertOutput;
			// Because != binds tighter than ^, this is the slot value XOR invertOutput, so a true
			// slot reads false when inverted.
			if(slot.get() ^ toggle != false) return true;
		}
		return false;
	}
	@Override
	public final void notifyValue(float f, Object origin) {
		Slot<Boolean> slot = binding;
		// The threshold is strict, so 0.5 maps to false before inversion. Inversion is applied here.
		if(model.isEnabled() && slot != null) slot.set((f > 0.5F) ^ model.invertOutput, origin);
	}
	@Override
	public final String getDisplayName2() {
		return NetHeaderBase.onOff(hasValue());
	}

	@Override
	public final void setObjectValue(Object origin) {
		// shouldOutput applies the inversion again, so the slot always ends up negated. For
		// example, slot true with inversion makes hasValue false and flag true, and the slot is
		// then set to false.
		boolean flag = !hasValue();
		shouldOutput(origin, flag);
	}
	@Override
	public final boolean shouldOutput(Object origin, boolean flag) {
		Slot<Boolean> slot = binding;
		AbstractParameter parameter = model;
		if(parameter.isEnabled() && slot != null) slot.set(parameter.invertOutput ? !flag : flag, origin);
		return false;
	}

}
