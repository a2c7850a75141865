/*
 * Q parameter stored in bandwidthFactor units. toLinear converts the incoming value with
 * bandwidthFactor before normalizing, and fromLinear applies logArcsinhBase2 to the denormalized
 * value before returning it.
 */
package blob.dsp;

import blob.format.SerialHelper;
import blob.param.curve.TextLabel;

public final class QParam extends TextLabel
{
	@Override
	public final float toLinear(float normalized)
	{
		float q = (float)SerialHelper.bandwidthFactor(normalized);
		return normalize(q);
	}

	@Override
	public final float fromLinear(float linear)
	{
		float q = denormalize(linear);
		return (float)SerialHelper.logArcsinhBase2(q);
	}

	public QParam(float maxValue, float minValue, float step, String unit, String name, float current)
	{
		super(maxValue, minValue, step, unit, name, current);
	}
}
