/*
 * A UnitCurve showing values as ratios. It formats with unit4, which CompressorParams passes as
 * empty, then appends ":1".
 */
package blob.dynamics3;

import blob.param.curve.UnitCurve;

public final class RatioParamInner extends UnitCurve {

    public RatioParamInner(float minValue, float maxValue, float stepInv,
                 String unit4, int decimals, String unit, float defaultValue) {
        super(minValue, maxValue, stepInv, unit4, decimals, unit, defaultValue);
    }

    @Override public final String formatValue(float value) {
        return formatWithUnit(value, unit4).concat(":1");
    }

}
