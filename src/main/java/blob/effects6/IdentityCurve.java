/*
 * Wraps another Parameter2 as a DelegatingLabel whose toLinear and fromLinear return their input
 * unchanged, so scaled and linear values are equal.
 */
package blob.effects6;

import blob.param.curve.DelegatingLabel;
import blob.param4.Parameter2;

public final class IdentityCurve extends DelegatingLabel {
    public IdentityCurve( Parameter2 delegate ) {
        super( delegate );
    }

    @Override
    public final float toLinear( float scaledVal ) {
        return scaledVal;
    }

    @Override
    public final float fromLinear( float linearVal ) {
        return linearVal;
    }
}
