/*
 * Trim label whose linear form is the value divided by 140; for example, -50 gives about -0.357
 * and 20 about 0.143.
 */
package blob.dynamics11;

import blob.param.curve.TextLabel;

public final class TrimParam extends TextLabel {

    public TrimParam(float fmin, float fmax, float fstep, String s, String s2, float f) {
        super( fmin, fmax, fstep, s, s2, f );
    }

    @Override
    public float toLinear(float value) {
    	return value / 140F;
    }

    @Override
    public float fromLinear(float value) {
    	return value * 140F;
    }
}
