/*
 * Scales linearly by an integer multiplier: toLinear divides by it and fromLinear multiplies, so
 * multiplier 10 maps 25 to 2.5. The unit passed up is always " s".
 */
package blob.dynamicscurves;

import blob.param.curve.SegmentedCurve;
import blob.param.curve.StepLabelCurve;

public final class MultiplierRange extends StepLabelCurve {
    public final int multiplier;

    @Override
    public final float toLinear(float f) {
        return (f - 0) / this.multiplier;
    }

    @Override
    public final float fromLinear(float f) {
        return f * this.multiplier + 0;
    }

    public MultiplierRange(SegmentedCurve.Segment[] segmentArr, int i, String str, int i2) {
        super(segmentArr, " s", i, str);
        this.multiplier = i2;
    }
}
