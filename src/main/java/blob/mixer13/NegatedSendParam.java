/*
 * Wraps a parameter in PrecisionParam and flips the sign: toLinear passes -inv to the parent, and
 * fromLinear negates the parent's result.
 */
package blob.mixer13;

import blob.param4.Parameter2;
import blob.format.PrecisionParam;

public final class NegatedSendParam extends PrecisionParam {
	
	@Override public final float toLinear(float inv) {
		return super.toLinear( -inv);
	}

	@Override public final float fromLinear(float v) {
		return -super.fromLinear( v);
	}

	public NegatedSendParam( int mode, Parameter2 p) {
		super(mode, p);
	}
}
