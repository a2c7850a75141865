/*
 * Log frequency range labelled Lowcut, with every conversion from LogRange and the value and
 * integer bounds given by the caller.
 */
package blob.levels;

import blob.format.SerialHelper;

public final class LowcutParam extends LogRange {
	public final String getUnit() { return "Lowcut"; }
	public final String formatValue(float v) { return SerialHelper.formatFrequency(denormalize(v)); }
	public final String formatNumber(float v) { return SerialHelper.formatFixed(denormalize(v), 0, false); }

	public LowcutParam(double min, double max, int intMin, int intMax, float step) {
		super(min, max, intMin, intMax, step);
	}
}
