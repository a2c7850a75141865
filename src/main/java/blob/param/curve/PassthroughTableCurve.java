package blob.param.curve;

/**
 * The linear value passes through unchanged in both directions.
 */
public class PassthroughTableCurve extends TableCurve {
    public PassthroughTableCurve(float[] values, String label, int decimals, String suffix, float initialValue) {
        super(values, label, decimals, suffix, initialValue);
    }

    @Override
    public final float toLinear(float actualValue) {
        return actualValue;
    }

    @Override
    public final float fromLinear(float linearFraction) {
        return linearFraction;
    }
}
