/*
 * Linear parameter whose text takes the denormalized value, multiplies it by 1000 (seconds to
 * milliseconds), then formats it with SerialHelper.formatDelay.
 */
package blob.dsp;

import blob.format.SerialHelper;
import blob.param.curve.TextLabel;

public final class DelayMsParam extends TextLabel
{
	@Override
	public final String formatValue(float linear)
	{
		float value = denormalize(linear);
		return SerialHelper.formatDelay(1000.0f * value);
	}

	public DelayMsParam(float min, float max, float step, String unit, int digits, String name, float current)
	{
		super(min, max, step, unit, digits, name, current);
	}
}
