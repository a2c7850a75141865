/*
 * Decibel range that formats its number with false as formatFixed's third argument, where
 * DecibelRange passes true; all conversions are inherited.
 */
package blob.levels;

import blob.format.SerialHelper;

public final class SignedDepthParam extends DecibelRange {
	@Override public final String formatNumber(float v) {
		return SerialHelper.formatFixed(denormalize(v), decimals, false);
	}
	
	public SignedDepthParam(float min, float max, float step, float shape, int dec, String label) {
		super(min, max, step, shape, dec, label);
	}
}
