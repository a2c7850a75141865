/*
 * Stepped-curve gain that passes its range, step width, decimals and suffix to SteppedCurve.
 */
package blob.an;

import blob.param.curve.SteppedCurve;

public final class WideGainParam extends SteppedCurve{
	
	public WideGainParam(float low, float high, float pWidth, int decimals, String suffix) {
		super(low, high, pWidth, decimals, suffix);
	}
	
	
}
