/*
 * Table curve whose linear position treats the value as a table index rather than a table entry.
 */
package blob.param.curve;

public final class IndexedTableCurve extends TableCurve {
    public IndexedTableCurve(float[] values, String label, int decimals, String suffix, float initialValue) {
        super(values, label, decimals, suffix, initialValue);
    }

    public IndexedTableCurve(float[] values, String label, String unit) {
        super(values, label, unit);
    }

    @Override
    public final float toLinear(float value) {
        // Example: with 5 entries, value 2 maps to 2 / 4 = 0.5.
        return value / (this.values.length - 1);
    }

    @Override
    public final float fromLinear(float normalizedFraction) {
        // Returns an unrounded index: 0.3 with 5 entries gives 1.2.
        return (this.values.length - 1) * normalizedFraction;
    }
}
