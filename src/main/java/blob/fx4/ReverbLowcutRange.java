/*
 * Exponential lowcut range shown by formatting its denormalized value as a frequency instead of
 * with the parent's default text.
 */
package blob.fx4;

import blob.format.SerialHelper;
import blob.an.ExpRangeParam;

public final class ReverbLowcutRange extends ExpRangeParam {
	@Override
	public final String formatValue(float value) {
		return SerialHelper.formatFrequency(denormalize(value));
	}
	public ReverbLowcutRange(float max, float min, String label, String unit, int exp) {
		super(max, min, label, unit, exp);
	}
}
