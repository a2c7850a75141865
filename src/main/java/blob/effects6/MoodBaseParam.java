/*
 * Formats a label value by denormalizing it with the inherited scaling and printing the result
 * through SerialHelper.formatShortNumber instead of the parent's formatting.
 */
package blob.effects6;

import blob.format.SerialHelper;
import blob.param.curve.FormattedLabel;

public final class MoodBaseParam extends FormattedLabel
{
	@Override
	public final String formatValue(float value)
	{
		return SerialHelper.formatShortNumber(this.denormalize(value));
	}

	public MoodBaseParam(float minImpl, float maxImpl, float factor, String defaultFormat, int digits, String formatted, float label)
	{
		super(minImpl, maxImpl, factor, defaultFormat, digits, formatted, label);
	}
}
