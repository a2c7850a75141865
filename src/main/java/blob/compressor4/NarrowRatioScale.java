/*
 * Defines a 41-step ratio curve from 1:1 to 60:1, plus a 1000 top step. Raw values are scaled by
 * 10240. Display text is built from the denormalized ratio, not from the labels array.
 */
package blob.compressor4;

import blob.format.SerialHelper;
import blob.param.curve.RatioCurve;

public final class NarrowRatioScale extends RatioCurve {
	
	public static final float[] ratios = new float[] {
			1.0f,
			1.23f,
			1.4f, 1.5f, 1.75f,
			1.9f, 2.0f, 2.2f, 2.4f, 2.5f,
			2.7f, 2.8f, 2.9f, 3.0f, 3.1f,
			3.2f, 3.5f, 3.6f, 3.8f, 3.9f,
			4.0f, 4.2f, 4.4f, 4.5f, 5.0f,
			5.2f, 5.6f, 5.8f, 6.0f, 6.5f,
			6.8f, 7.0f, 8.0f, 8.5f, 9.0f,
			10.0f, 15.0f, 20.0f, 30.0f, 60.0f,
			1000.0f,
	};
	public static final String[] labels = new String[ratios.length];
	
	public NarrowRatioScale(String[] names, float[] values) { super(names, values); }
	
	/**
	 * For example, raw 5120 gives 0.5.
	 */
	@Override public float toLinear(float np) { return np/10240; }
	@Override public float fromLinear(float l) { return l*10240; }
	
	@Override public String formatValue(float norm) {
		float n = denormalize(norm);
		// Only the 1000 step lies above 60 and shows as "Inf.". Ratios below 2 ask for two
		// decimals so that 1.23 and 1.75 keep both digits, while 2.5 asks for one.
		if (n > 60) return "Inf.";
		else if (n < 2) return SerialHelper.formatFixed(n, 2, false).concat(":1");
		else return SerialHelper.formatFixed(n, 1, false).concat(":1");
	}
}
