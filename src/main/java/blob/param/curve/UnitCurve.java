/*
 * Logarithmic range curve that formats its value with set decimals and a unit suffix, without
 * snapping to the step.
 */
package blob.param.curve;

import blob.format.SerialHelper;

public class UnitCurve extends RangeCurve {
    public final int decimals;
    public final String unit4;

    public UnitCurve(final float min, final float max, final float stepSize,
                     final String unitSuffix, final int decimals, final String label) {
        // Mode 1 selects the base-10 log scale, where the base step is 1/stepSize.
        super(min, max, stepSize, 1);
        // label becomes the unit; the five-argument constructor leaves unit as the base class sets
        // it.
        this.unit = label;
        this.decimals = decimals;
        this.unit4 = unitSuffix;
    }

    public UnitCurve(final float min, final float max, final float stepSize,
                     final int decimals, final String unitSuffix) {
        super(min, max, stepSize, 1);
        this.decimals = decimals;
        this.unit4 = unitSuffix;
    }

    public UnitCurve(final float min, final float max, final float stepSize,
                     final String unitSuffix, final int decimals, final String label,
                     final float initialValue) {
        this(min, max, stepSize, unitSuffix, decimals, label);
        this.current = initialValue;
    }

    @Override
    public final String getUnitSuffix() {
        return this.unit4;
    }

    @Override
    public String formatValue(float normalizedValue) {
        return formatWithUnit(normalizedValue, this.unit4);
    }

    @Override
    public String formatNumber(float normalizedValue) {
        // Example: on 20..20000 with 0 decimals, fraction 0.5 denormalizes to about 632.
        return SerialHelper.formatFixed(this.denormalize(normalizedValue), this.decimals, false);
    }
}
