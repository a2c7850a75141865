/*
 * Level scale whose linear conversion is a plain division by 1023: 1023 maps to 1.0 and 511.5 to
 * 0.5, and fromLinear multiplies back without rounding.
 */
package blob.dynamicscurves;

import blob.scales.LevelScale;
import blob.param.curve.SegmentedCurve;

public final class ScaleRange extends LevelScale {
    @Override
    public final float toLinear(float f) {
        return f / 1023.0f;
    }

    @Override
    public final float fromLinear(float f) {
        return f * 1023.0f;
    }

    public ScaleRange(SegmentedCurve.Segment[] segmentArr) {
        super(segmentArr);
    }
}
