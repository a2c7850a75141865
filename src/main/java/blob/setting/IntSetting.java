/*
 * Numeric setting over an Integer slot. Writes truncate toward zero, so 2.9 becomes 2.
 * shouldOutput ignores its flag and advances to the next option, as setObjectValue does.
 */
package blob.setting;

import blob.param3.AbstractParameter;

public final class IntSetting extends NumericSetting<Integer> {
	public IntSetting(AbstractParameter source) {
		super(source);
	}
	@Override
	public final float getRawValue() {
		float value = this.binding.get().intValue();
		return value;
	}
	@Override
	public final void setRawValue(float f, Object origin) {
		binding.set((int)f, origin);
	}
	@Override
	public final boolean shouldOutput(Object origin, boolean flag) {
		setObjectValue(origin);
		return false;
	}
}
