/*
 * Knee switch whose value and position are the same number; zero reads as hard and any other value
 * as soft.
 */
package blob.levels;

import blob.param4.ScaledParameter;
import blob.format.SerialHelper;

public final class KneeParam extends ScaledParameter {
	public final float normalize(float v) { return v; }
	public final float denormalize(float v) { return v; }
	public final String getUnit() { return "Knee"; }
	public final String formatValue(float v) { return (v != 0)? "soft" : "hard"; }
	public final String formatNumber(float v) { return SerialHelper.formatFixed(v, 0, false); }

	public KneeParam(float step) {
		super(step);
	}
}
