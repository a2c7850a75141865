/*
 * Linear label whose external value is the negation of the stored one. toLinear negates before
 * normalizing and fromLinear negates after denormalizing, so the position of stored 30 reads as
 * -30.
 */
package blob.dsp;

import blob.param.curve.TextLabel;

public final class InvertedGainParam extends TextLabel
{
	@Override
	public final float toLinear(float normalized)
	{
		return normalize(-1 * normalized);
	}

	@Override
	public final float fromLinear(float linear)
	{
		return denormalize(linear) * -1;
	}

	public InvertedGainParam(float minValue, float maxValue, float step, String unit, int digits, String name, float current)
	{
		super(minValue, maxValue, step, unit, digits, name, current);
	}
}
