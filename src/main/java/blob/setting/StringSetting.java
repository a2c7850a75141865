/*
 * Setting over a string slot. Numeric reads give zero or false, and numeric writes, steps and
 * toggles are ignored. Each change is dispatched with the first flag false and without the
 * re-entry guard.
 */
package blob.setting;

import blob.param3.AbstractParameter;

public final class StringSetting extends AbstractSetting {
	public StringSetting(AbstractParameter source) {
		super(source);
	}

	@Override
	public final float getFloatValue() {
		return 0.0F;
	}
	@Override
	public final void setValue(float f, Object origin) {
		return;
	}
	@Override
	public final void setMode(int i) {
		return;
	}
	@Override
	public final boolean hasValue() {
		return false;
	}
	@Override
	public final void notifyValue(float f1, Object origin) {
		return;
	}

	@Override
	public final Object fallbackValue() {
		// Requires a bound slot, since it reads binding without a null check.
		return this.binding.get();
	}
	@Override
	public final void onValueChanged(Object obj, Object origin) {
		String string = (String)obj;
		model.dispatch(false, true, false, origin, 0);
		return;
	}

	@Override
	public final void setObjectValue(Object origin) {}
	@Override
	public final boolean shouldOutput(Object origin, boolean flag) {
		return false;
	}
	@Override
	public final float readFloat() {
		return 0F;
	}
}
