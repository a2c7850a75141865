/*
 * Maps a fraction onto a fixed table of values. The fraction times the last index, rounded, picks
 * an entry, and a value goes back to the index that NumericSearch.nearestIndex finds. Linear
 * positions use the same mapping, while the nested LinearTableCurve treats the value as an index
 * instead.
 */
package blob.param.curve;

import blob.param4.ScaledParameter;
import blob.format.SerialHelper;
import blob.numeric.NumericSearch;

public class TableCurve extends ScaledParameter {

    public TableCurve(float[] values, String label, String suffix) {
        // Defaults to one decimal and an initial fraction of 0.5.
        this(values, label, 1, suffix, 0.5F);
    }

    public TableCurve(float[] values, String label, int decimals, String suffix, float initialValue) {
        // The step is one table slot. A table of n entries has n - 1 slots, so it needs at least
        // two entries for a finite step.
        super(1.0f / (float) (values.length - 1));
        this.decimals = decimals;
        this.current = initialValue;
        this.label = label;
        // The suffix argument is stored as unit, while label is what getUnitSuffix returns.
        this.unit = suffix;
        this.values = values;
        this.maxIndex = values.length - 1;
    }

    public final int decimals;
    public final String label;
    public final float[] values;
    public final float maxIndex;

    @Override
    public float toLinear(float actualValue) {
        return this.normalize(actualValue);
    }

    @Override
    public float fromLinear(float linearFraction) {
        return this.denormalize(linearFraction);
    }

    @Override
    public float normalize(float value) {
        int nearest = NumericSearch.nearestIndex(value, this.values);
        // Example: values {1, 2, 4, 8} have maxIndex 3, so index 2 gives 2/3.
        return nearest / this.maxIndex;
    }

    @Override
    public final float denormalize(float normalizedFraction) {
        // Clamping keeps the index within the table. Example: 0.6 on {1, 2, 4, 8} gives 1.8, which
        // rounds to index 2 and the value 4.
        float clamped = Math.min(this.maxIndex, Math.max(0.0F, normalizedFraction * this.maxIndex));
        int idx = Math.round(clamped);

        return this.values[idx];
    }

    @Override
    public String formatNumber(float normalizedValue) {
        return SerialHelper.formatFixed(this.denormalize(normalizedValue), this.decimals, false);
    }

    @Override
    public final String getUnitSuffix() {
        return this.label;
    }

    @Override
    public String formatValue(float normalizedValue) {
        return formatWithUnit(normalizedValue, this.label);
    }

    public static final class LinearTableCurve extends TableCurve {
        public LinearTableCurve(float[] values, String label, int decimals, String suffix, float initialValue) {
            super(values, label, decimals, suffix, initialValue);
        }

        @Override
        public final float toLinear(float actualValue) {
            // Example: with maxIndex 3, an index value of 1.5 maps to 0.5.
            return actualValue / this.maxIndex;
        }

        @Override
        public final float fromLinear(float linearFraction) {
            float clamped = Math.min(this.maxIndex, Math.max(0.0F, linearFraction * this.maxIndex));
            // Returns a whole index as a float: 0.5 with maxIndex 3 gives 1.5, which rounds to 2.
            return Math.round(clamped);
        }
    }
}
