/*
 * Table curve that labels an argument of exactly 1 as Auto; every other value, even one just below
 * 1, gets the inherited table text.
 */
package blob.mackie;

import blob.param.curve.PassthroughTableCurve;

public final class AutoReleaseParam extends PassthroughTableCurve {
    public AutoReleaseParam(float[] values, String unit, int dec, String name, float increment) {
        super(values, unit, dec, name, increment);
    }

    @Override
    public String formatNumber(float value) {
        if (value == 1) return "Auto";
        return super.formatNumber(value);
    }
}
