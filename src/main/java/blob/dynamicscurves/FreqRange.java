/*
 * Maps a frequency control between stored values and a linear position using an offset and a
 * scale. toLinear(f) is (f - offset) / scale, and fromLinear rounds f * scale + offset to a whole
 * number.
 */
package blob.dynamicscurves;

import blob.format.SerialHelper;
import blob.param.curve.RangeCurve;

public final class FreqRange extends RangeCurve {
    public final int offset;
    public final float scale;

    @Override
    public final String formatValue(float f) {
        // The display text formats the denormalized value as a frequency, while formatNumber shows
        // it with no decimals.
        return SerialHelper.formatFrequency(denormalize(f));
    }

    @Override
    public final float toLinear(float f) {
        return (f - this.offset) / this.scale;
    }

    @Override
    public final float fromLinear(float f) {
        return Math.round(f * this.scale + this.offset);
    }

    @Override
    public final String formatNumber(float f) {
        return SerialHelper.formatFixed(denormalize(f), 0, false);
    }

    public FreqRange(float f, float f2, int i, int i2) {
        super(f, f2, i2, 1);
        this.offset = i;
        this.scale = i2;
        this.unit = "Freq";
    }
}
