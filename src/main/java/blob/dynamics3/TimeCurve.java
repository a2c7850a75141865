/*
 * Logarithmic millisecond curve. normalize takes ln(value / 0.1533) × 0.1923, so 0.1533 ms maps to
 * 0. denormalize computes exp(x × 4.612) × 0.2506 − 0.2408. formatNumber shows denormalized values
 * with one decimal.
 */
package blob.dynamics3;

import blob.param4.ScaledParameter;
import blob.format.SerialHelper;

/** Logarithmic time curve in milliseconds. */
public final class TimeCurve extends ScaledParameter {

    @Override public final String formatValue(float value) {
        return formatWithUnit(value, " ms");
    }

    @Override public final float normalize(float value) {
        return (float) (Math.log(value / 0.1533F) * 0.1923F);
    }

    @Override public final String getUnitSuffix() {
        return " ms";
    }

    @Override public final float denormalize(float x) {
        return (float) (Math.exp(x * 4.612F) * 0.2506F + -0.2408F);
    }

    /**
     * Treats its input as normalized. For 1, exp(4.612) ≈ 100.7, so 100.7 × 0.2506 − 0.2408 ≈
     * 25.0, shown as "25.0".
     */
    @Override public final String formatNumber(float value) {
        return SerialHelper.formatFixed(denormalize(value), 1, false);
    }

    public TimeCurve(float stepSize) {
        super(stepSize);
    }

}
