/*
 * Descending integer scale from offset to offset + span: toLinear gives 1 - (f - offset) / span,
 * and fromLinear rounds back. With offset -4 and span 44, the value 18 maps to 0.5.
 */
package blob.dynamicscurves;

import blob.param.curve.FormattedLabel;

public final class OffsetRange extends FormattedLabel {
    public final int offset;
    public final float span;

    @Override
    public final float toLinear(float f) {
        return 1.0f - (f - this.offset) / this.span;
    }

    @Override
    public final float fromLinear(float f) {
        return Math.round((1.0f - f) * this.span + this.offset);
    }

    public OffsetRange(float f, int i, int i2) {
        super(0.1f, f, i2, "", 1, "Q", 0.5f);
        this.offset = i;
        this.span = i2;
    }
}
