/*
 * Stepped dB curve with an inverted linear mapping. toLinear and fromLinear both return 1 - a, so
 * each undoes the other.
 */
package blob.an;

import blob.param.curve.SteppedCurve;

public final class DepthParam extends SteppedCurve{

	public DepthParam(float low, float high, float pWidth, int decimals, String suffix) {
		super(low, high, pWidth, decimals, suffix);
	}
	
	@Override
	public final float toLinear(float a) {
		return 1 - a;
	}
	
	@Override
	public final float fromLinear(float a) {
		return 1 - a;
	}
	
	@Override
	public final float denormalize(float a) {
		// The top normalized position reports 128 instead of the stepped curve's value.
		return a == 1 ? 128 : super.denormalize(a); 
	}

}
