/*
 * Hold-time label whose linear value is ten times the result of normalize, while fromLinear
 * divides the result of denormalize by ten.
 */
package blob.dynamics11;

import blob.param.curve.TextLabel;

public final class HoldParam extends TextLabel {

    public HoldParam(float f2, float f3, float f4, String s2, int n2, String s3, float f5) {
        super(f2, f3, f4, s2, n2, s3, f5);
    }

    @Override
    public float toLinear(float n2) {
        return normalize( n2 ) * 10F;
    }

    @Override
    public float fromLinear(float n2) {
    	return denormalize( n2 ) / 10F;
    }
}
