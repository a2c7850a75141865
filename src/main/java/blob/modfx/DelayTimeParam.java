/*
 * Delay-time scale whose toLinear multiplies its input by 5 before TextLabel's normalize.
 */
package blob.modfx;

import blob.param.curve.TextLabel;

public final class DelayTimeParam extends TextLabel {

	@Override
	public final float toLinear(float normalized) {
		return normalize(normalized * 5f);
	}

	@Override
	public final float fromLinear(float normalized) {
		// Mirrors the multiply by 5 in toLinear, so change both together.
		return denormalize(normalized) / 5f;
	}	

	public DelayTimeParam(float min, float max, float precision, String suffix, int position, String name, float defaultValue) {
		super(min, max, precision, suffix, position, name, defaultValue);
	}	

}
