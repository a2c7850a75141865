/*
 * Label scale whose linear value is the displayed value divided by 100, so 11 maps to 0.11 and
 * back.
 */
package blob.eq3;

import blob.param.curve.TextLabel;

public final class PercentScale extends TextLabel {
	@Override
	public final float toLinear(float v) {
		return v / 100.0F;
	}
	@Override
	public final float fromLinear(float linear) {
		return linear * 100.0F;
	}
	public PercentScale(float minVal, float maxVal, float step, String unitSuffix, int decimals, String label, float defaultVal) {
		super(minVal, maxVal, step, unitSuffix, decimals, label, defaultVal);
	}
}
