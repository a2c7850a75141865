/*
 * Flips the sign of TextLabel's conversions: toLinear returns -normalize(f) and fromLinear returns
 * -denormalize(f), so a normalize result of 0.3 comes back as -0.3.
 */
package blob.dynamicscurves;

import blob.param.curve.TextLabel;

public final class InvertedRange extends TextLabel {
    @Override
    public final float toLinear(float f) {
        return normalize(f) * -1.0f;
    }

    @Override
    public final float fromLinear(float f) {
        return denormalize(f) * -1.0f;
    }

    public InvertedRange(float f, float f2, float f3, String str, int i, String str2, float f4) {
        super(f, f2, f3, str, i, str2, f4);
    }
}
