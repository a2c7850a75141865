/*
 * Linear range curve that shows values snapped to multiples of its step size, with a chosen number
 * of decimals and a unit suffix. Its constructors chain from the five-argument one, and the longer
 * ones add a name and an initial value.
 */
package blob.param.curve;

import blob.format.SerialHelper;

import java.math.BigDecimal;

public class SteppedCurve extends RangeCurve {
    public int decimals;
    /**
     * Kept apart from the base step, which holds the fraction per step rather than the step size.
     */
    public final float step2;
    public final String unit2;

    public SteppedCurve(final float min, final float max, final float stepSize, final int decimals, final String unit) {
        super(min, max, stepSize, 0);
        this.step2 = stepSize;
        this.decimals = decimals;
        this.unit2 = unit;
    }

    public SteppedCurve(float min, float max, float stepSize) {
        // Decimals follow from the step size; current starts at 0.5 and unit is emptied.
        this(min, max, stepSize, decimalsFor(stepSize), "");
        this.current = 0.5f;
        this.unit = "";
    }

    public SteppedCurve(float min, float max, float stepSize, String unit, int decimals, String name) {
        this(min, max, stepSize, decimals, unit);
        // unit receives the name, while the unit argument becomes the suffix in unit2.
        this.unit = name;
    }

    /**
     * A step of 0.1 or more gives 1 decimal and 0.01 or more gives 2. Smaller steps use the
     * decimal scale of their shortest float text. Example: 0.002 gives 3, and 0.0001, printed as
     * 1.0E-4, gives 4.
     */
    public static int decimalsFor(float stepSize) {
        if (stepSize >= 1.0f) return 0;
        double d = stepSize;
        if (d >= 0.1) return 1;
        if (d >= 0.01) return 2;
        return Math.max(0, new BigDecimal(Float.toString(stepSize)).stripTrailingZeros().scale());
    }

    public SteppedCurve(float min, float max, float stepSize, String unit, int decimals, String name,
                        float initialValue) {
        this(min, max, stepSize, unit, decimals, name);
        this.current = initialValue;
    }

    @Override
    public final String getUnitSuffix() {
        return this.unit2;
    }

    @Override
    public String formatValue(float normalizedValue) {
        return formatWithUnit(normalizedValue, this.unit2);
    }

    @Override
    public String formatNumber(float normalizedValue) {
        float denormalized = this.denormalize(normalizedValue);
        // Snaps to multiples of step2 counted from zero, not from min. Example: with step 0.5, 3.7
        // becomes round(7.4) = 7 steps, which is 3.5.
        int steps = Math.round(denormalized / this.step2);
        float snapped = steps * this.step2;
        return SerialHelper.formatFixed(snapped, this.decimals, false);
    }

}
