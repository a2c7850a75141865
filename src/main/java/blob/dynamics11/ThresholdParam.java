/*
 * Threshold label that negates values around normalize and denormalize, so a -49 dB threshold is
 * normalized as 49 and fromLinear restores the minus sign.
 */
package blob.dynamics11;

import blob.param.curve.TextLabel;

public final class ThresholdParam extends TextLabel {

    public ThresholdParam(float fmin, float fmax, float fstep, String s, int n, String s2, float f) {
        super(fmin, fmax, fstep, s, n, s2, f);
    }

    @Override
    public float toLinear(float n2) {
    	return normalize(n2 * -1.0f);
    }

    @Override
    public float fromLinear(float n2) {
    	return denormalize(n2) * -1.0f;
    }
}
