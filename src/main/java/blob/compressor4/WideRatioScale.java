/*
 * Defines a 41-step ratio curve. It holds 33 positive steps ending in 1000, followed by 8 negative
 * ratios. Raw values are scaled by 10240, and display text is built from the denormalized ratio.
 */
package blob.compressor4;

import blob.format.SerialHelper;
import blob.param.curve.RatioCurve;

public final class WideRatioScale extends RatioCurve {
	
	/**
	 * Index order is not numeric order, because the negatives come after the 1000 step and run
	 * from -8 toward -1.
	 */
	public static final float[] ratios = new float[] {
			1.0f,
			1.2f, 1.3f, 1.4f, 1.5f, 1.6f,
			1.7f, 1.8f, 1.9f, 2.0f, 2.1f,
			2.2f, 2.3f, 2.5f, 2.8f, 2.9f,
			3.0f, 3.5f, 3.6f, 3.9f, 4.0f,
			4.2f, 4.8f, 5.0f, 5.5f, 6.0f,
			8.0f, 9.0f, 10.0f, 11.0f, 20.0f,
			40.0f, 1000.0f,
			
			-8.0f, -5.0f, -3.0f,
			-2.0f, -1.75f,
			-1.5f, -1.3f, -1.0f,
	};
	public static final String[] labels = new String[ratios.length];
	
	public WideRatioScale(String[] names, float[] values) { super(names, values); }
	
	@Override public float toLinear(float np) { return np/10240; }
	@Override public float fromLinear(float l) { return l*10240; }
	
	@Override public String formatValue(float norm) {
		float n = denormalize(norm);
		// Only the 1000 step prints as "Inf.", and the negative ratios go through the same
		// two-decimal branch as the positive ones.
		if (n > 60) return "Inf.";
		else return SerialHelper.formatFixed(n, 2, false).concat(":1");
	}
}
