/*
 * Segmented time curve shown as delay text. The string given to the constructor is stored in the
 * unit field, which DynamicsPlugin fills with labels such as Attack or Release.
 */
package blob.dynamics8;

import blob.format.SerialHelper;
import blob.param.curve.SegmentedCurve;

public final class TimeCurveParam extends SegmentedCurve {

    @Override
    public final float toLinear(float value) {
        return super.normalize(value);
    }

    @Override
    public final float fromLinear(float value) {
        return super.denormalize(value);
    }

    @Override
    public final String formatNumber(float value) {
        // The plain number passes 0 as the digit count.
        return SerialHelper.formatFixed(super.denormalize(value), 0, false);
    }

    @Override
    public final String formatValue(float value) {
        return SerialHelper.formatDelay(super.denormalize(value));
    }

    public TimeCurveParam(String unit, SegmentedCurve.Segment[] segments) {
        super(null, segments);
        this.unit = unit;
    }
}
