/*
 * Maps 0 to 44 onto a descending linear scale: toLinear gives 1 - f/44 (0 gives 1, 44 gives 0),
 * and fromLinear inverts and rounds. Numbers are shown with one decimal.
 */
package blob.dynamicscurves;

import blob.format.SerialHelper;
import blob.param.curve.SegmentedCurve;

public final class ModeRange extends SegmentedCurve {
    @Override
    public final float toLinear(float f) {
        return 1.0f - (f / 44.0f);
    }

    @Override
    public final float fromLinear(float f) {
        return Math.round((1.0f - f) * 44.0f);
    }

    @Override
    public final String formatNumber(float f) {
        return SerialHelper.formatFixed(denormalize(f), 1, false);
    }

    public ModeRange(String str, SegmentedCurve.Segment[] segmentArr) {
        super(str, segmentArr);
    }
}
