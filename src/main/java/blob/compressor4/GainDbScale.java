/*
 * Converts levels to and from a power-of-ten amplitude with a factor of 30. Zero stands for
 * silence and is shown as minus infinity.
 */
package blob.compressor4;

import blob.format.SerialHelper;
import blob.levels.DecibelRange;

public final class GainDbScale extends DecibelRange {

	public GainDbScale(float offset, float amp, float step,
			int decimals, String name) { super(offset, amp, step, decimals, name); }
	
	@Override public float normalize(float x) {
		// An input of -30 gives 10^-1 = 0.1, while -90 gives 0.001, which is clamped to 0, so -90
		// and anything lower read as silent.
		float value = (float) Math.pow(10, x/30.0f);
		if (value <= 0.001f) 
			return 0;
		else
			return value;
	}
	@Override public float denormalize(float y) {
		// Zero maps back to -90, the floor that normalize collapses to zero.
		if (y == 0) return -90;
		else return (float) (Math.log10(y)*30.0);
	}
	@Override public String formatValue(float norm) {
		if (norm == 0) return "-\u221e";
		else return formatNumber(norm).concat(" dB");
	}
	@Override public  String formatNumber(float norm) {
		return SerialHelper.formatFixed(denormalize(norm), 1, false);
	}
}
