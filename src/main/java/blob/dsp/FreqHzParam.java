/*
 * Frequency parameter whose text is SerialHelper.formatFrequency of the denormalized value;
 * formatValue ignores the stored unit suffix.
 */
package blob.dsp;

import blob.format.SerialHelper;
import blob.param.curve.FormattedLabel;

public final class FreqHzParam extends FormattedLabel
{
	@Override
	public final String formatValue(float linear)
	{
		float value = denormalize(linear);
		return SerialHelper.formatFrequency(value);
	}

	public FreqHzParam(float min, float max, float power, String unit, int digits, String name, float current)
	{
		super(min, max, power, unit, digits, name, current);
	}
}
