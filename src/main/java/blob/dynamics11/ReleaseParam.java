/*
 * Delegating label whose getUnit returns the word "Release" instead of a unit suffix.
 */
package blob.dynamics11;

import blob.param.curve.DelegatingLabel;

public final class ReleaseParam extends DelegatingLabel {

    public ReleaseParam(float value) {
        super( value );
    }

    @Override
    public String getUnit() {
        return "Release";
    }
}
