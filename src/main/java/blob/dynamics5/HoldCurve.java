/*
 * Millisecond curve with unit "Hold" that scales by ten both ways: toLinear(5) passes 50 to the
 * inherited mapping, and fromLinear divides the inherited result by ten.
 */
package blob.dynamics5;

import blob.param.curve.SegmentedCurve.Segment;
import blob.params.MillisParamBase;

public final class HoldCurve extends MillisParamBase {
    @Override
    public final float toLinear(float f) {
        return super.toLinear(10.0f * f);
    }

    @Override
    public final float fromLinear(float linear) {
        return super.fromLinear(linear) / 10.0f;
    }

    @Override
    public final String getUnit() {
        return "Hold";
    }

    public HoldCurve(String str, Segment[] segmentArr) {
        super(str, segmentArr);
    }
}
