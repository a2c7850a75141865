/*
 * Range parameter that passes a fixed 0.01 as its base's first argument and reports the caller's
 * label as its unit.
 */
package blob.dynamics5;

import blob.params.FreqParamBase;

public class LabeledRange extends FreqParamBase {
    public final String label;

    public LabeledRange(float min, float max, String label) {
        super(0.01f, min, max);
        this.label = label;
    }

    @Override
    public float toLinear(float value) {
        // The value is halved, then rounded: 401 becomes 200.5, and Math.round gives 201.
        // fromLinear doubles and rounds in the other direction.
        return normalize(Math.round(value / 2.0f));
    }

    @Override
    public float fromLinear(float value) {
        return Math.round(denormalize(value) * 2.0f);
    }

    @Override
    public final String getUnit() {
        return this.label;
    }
}
