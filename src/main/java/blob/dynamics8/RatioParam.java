/*
 * Segmented ratio curve whose number text ends in ":1".
 */
package blob.dynamics8;

import blob.format.SerialHelper;
import blob.param.curve.SegmentedCurve;

public final class RatioParam extends SegmentedCurve {

    @Override
    public final String formatNumber(float value) {
        float denormalized = super.denormalize(value);
        // At 100 or above this returns Inf:1. Below 2 it passes 2 as the digit count to
        // formatFixed, otherwise 1, so low ratios show finer detail.
        if(denormalized >= 100.0F) {
            return "Inf:1";
        } else if(denormalized < 2.0F) {
            return SerialHelper.formatFixed(denormalized, 2, false).concat(":1");
        } else return SerialHelper.formatFixed(denormalized, 1, false).concat(":1");
    }

    @Override
    public final float toLinear(float value) {
        // Calls SegmentedCurve.normalize directly, so the linear and normalized positions are the
        // same.
        return super.normalize(value);
    }

    @Override
    public final float fromLinear(float value) {
        return super.denormalize(value);
    }

    public RatioParam(String unit, SegmentedCurve.Segment[] segments) {
        super(unit, segments);
    }
}
