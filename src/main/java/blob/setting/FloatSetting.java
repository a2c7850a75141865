/*
 * Numeric setting over a Float slot whose raw values pass straight through. normalizeName replaces
 * each "[bpm]" with the slot value converted to display units, passed through applyGain and
 * formatted with no decimals. With no range bound, the name is left unchanged.
 */
package blob.setting;

import blob.channel.ParamFactory;
import blob.format.SerialHelper;
import blob.param3.AbstractParameter;
import blob.param4.Parameter2;

public class FloatSetting extends NumericSetting<Float> {
	public FloatSetting(AbstractParameter source) {
		super(source);
	}
	@Override
	public final float getRawValue() {
		float value = this.binding.get().floatValue();
		return value;
	}
	@Override
	public final void setRawValue(float f, Object origin) {
		binding.set(f, origin);
	}
	@Override
	public final String normalizeName(String s) {
		Parameter2 current = this.range;
		return !s.contains("[bpm]") || current == null ? s : s.replace("[bpm]", SerialHelper.formatFixed(ParamFactory.applyGain(current.toDisplayUnit(binding.get().floatValue()), 8), 0, false));
	}
}
