/*
 * Decibel curve whose linear mapping scales by 0.25 over span. toLinear(x) is x * 0.25 / span and
 * fromLinear multiplies back, so the two undo each other whenever span is nonzero. Display text is
 * the denormalized value with one decimal followed by " dB".
 */
package blob.me;

import blob.format.SerialHelper;
import blob.param.curve.RangeCurve;

/** Maps decibel values in 0.25 dB steps relative to the range span. */
public final class DecibelScale extends RangeCurve {

	@Override
	public final String formatValue(float normalized) {
		return formatNumber(normalized).concat(" dB");
	}

	@Override
	public final float toLinear(float normalized) {
		return normalized * 0.25f / span;
	}

	@Override
	public final float fromLinear(float dbLinear) {
		return dbLinear * span / 0.25f;
	}

	@Override
	public final String formatNumber(float normalized) {
		return SerialHelper.formatFixed(this.denormalize(normalized), 1, false);
	}

	public DecibelScale(float min, float max, float step, int decorationOffset) {
		super(min, max, step, decorationOffset);
	}
}
