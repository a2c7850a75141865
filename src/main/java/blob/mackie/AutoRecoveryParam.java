/*
 * Table curve that shows an argument of exactly 1 as Auto 2 and exactly 0.8 as Auto 1; because the
 * test is exact float equality, nearby values still get the ordinary table label.
 */
package blob.mackie;

import blob.param.curve.PassthroughTableCurve;

public final class AutoRecoveryParam extends PassthroughTableCurve {
    public AutoRecoveryParam(float[] values, String unit, int dec, String name, float increment) {
        super(values, unit, dec, name, increment);
    }

    @Override
    public String formatNumber(float value) {
        if (value == 1) return "Auto 2";
        if (value == 0.8f) return "Auto 1";
        return super.formatNumber(value);
    }
}
