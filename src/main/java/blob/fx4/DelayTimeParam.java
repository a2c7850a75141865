/*
 * Shaped exponential delay time that shows "DIV" when the value is exactly zero and the parent's
 * text otherwise; like the tap parameter, it reports option index 3.
 */
package blob.fx4;

import blob.an.ShapedExpParam;

public final class DelayTimeParam extends ShapedExpParam {
	@Override
	public final String formatValue(float value) {
		if(value == 0) return "DIV";
		return super.formatValue(value);
	}
	@Override
	public final int getOptionIndex() {
		return 3;
	}
	public DelayTimeParam(float max, float min, String label, String unit, int exp)
	{
		super(max, min, label, unit, exp);
	}
}
