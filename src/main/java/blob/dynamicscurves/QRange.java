/*
 * Descending scale over 0 to 40: toLinear gives 1 - f/40, and fromLinear rounds (1 - f) * 40, so
 * 10 maps to 0.75 and back to 10.
 */
package blob.dynamicscurves;

import blob.param.curve.FormattedLabel;

public final class QRange extends FormattedLabel {
    @Override
    public final float toLinear(float f) {
        return 1.0f - (f - 0.0f) / 40.0f;
    }

    @Override
    public final float fromLinear(float f) {
        return Math.round(((1.0f - f) * 40.0f) + 0.0f);
    }

    public QRange(float f, float f2, float f3, String str, int i, String str2, float f4) {
        super(f, f2, f3, str, i, str2, f4);
    }
}
