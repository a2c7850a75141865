/*
 * Setting that does nothing: reads give zero, false or an empty string, and writes and mode
 * changes are ignored. EMPTY is one shared instance built with type 9, the value AbstractSetting
 * also passes. Subclasses may still override hasValue and shouldOutput.
 */
package blob.setting;

import blob.netheader.NetHeaderBase;

public class NullSetting extends NetHeaderBase {
	public NullSetting(int type) {
		super(type);
	}
	public static final NullSetting EMPTY = new NullSetting(9);

	@Override
	public final void refresh() {
		return;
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
	public boolean hasValue() {
		return false;
	}
	@Override
	public final void notifyValue(float f1, Object origin) {
		return;
	}
	@Override
	public final String getDisplayName2() {
		return "";
	}

	@Override
	public final void setObjectValue(Object origin) {}
	@Override
	public boolean shouldOutput(Object origin, boolean flag) {
		return false;
	}
	@Override
	public final float readFloat() {
		return 0F;
	}
}
