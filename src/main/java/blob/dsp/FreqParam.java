/*
 * Frequency parameter built with the four-argument FormattedLabel constructor; formatValue prints
 * the denormalized value through SerialHelper.formatFrequency.
 */
package blob.dsp;

import blob.format.SerialHelper;
import blob.param.curve.FormattedLabel;

public final class FreqParam extends FormattedLabel
{
	@Override
	public final String formatValue(float scaled)
	{
		float value = denormalize(scaled);
		return SerialHelper.formatFrequency(value);
	}

	public FreqParam(float min, float max, float step, String name)
	{
		super(min, max, step, name);
	}
}
