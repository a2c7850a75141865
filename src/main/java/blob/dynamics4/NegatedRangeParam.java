/*
 * A TextLabel with the sign flipped around conversion: toLinear(10) normalizes -10, and fromLinear
 * negates whatever denormalize returns.
 */
package blob.dynamics4;

import blob.param.curve.TextLabel;

public final class NegatedRangeParam extends TextLabel {
	// the range is shown as a negative value
	@Override public final float toLinear(float inv) {
		return normalize(-inv);
	}

	@Override public final float fromLinear(float v) {
		return -denormalize( v);
	}

	public NegatedRangeParam(float min, float max, float lower, String suffix, int digits, String name, float def) {
		super(min, max, lower, suffix, digits, name, def);
	}
}
