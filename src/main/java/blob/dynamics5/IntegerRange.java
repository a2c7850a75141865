/*
 * LabeledRange variant that rounds to whole numbers without halving: toLinear(3.6f) normalizes 4,
 * and fromLinear rounds the denormalized value.
 */
package blob.dynamics5;

public final class IntegerRange extends LabeledRange {
    @Override
    public final float toLinear(float linear) {
        return normalize((float) Math.round(linear));
    }

    @Override
    public final float fromLinear(float norm) {
        return Math.round(denormalize(norm));
    }

    public IntegerRange(float min, float max, String label) {
        super(min, max, label);
    }
}
