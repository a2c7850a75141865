/*
 * Segmented-curve version of the delay parameter: the conversions work in values 1000 times the
 * segment units, while the delay and one-decimal formatters show the denormalized segment value as
 * is.
 */
package blob.dynamics5;

import blob.format.SerialHelper;
import blob.param.curve.SegmentedCurve;

public final class DelayTimeParam extends SegmentedCurve {
    @Override
    public final String formatValue(float f) {
        return SerialHelper.formatDelay(denormalize(f));
    }

    @Override
    public final float toLinear(float f) {
        // For example, 250 becomes 0.25 before it is located in the segments; fromLinear
        // multiplies the segment value back by 1000.
        return normalize(f * 0.001f);
    }

    @Override
    public final float fromLinear(float f) {
        return denormalize(f) * 1000.0f;
    }

    @Override
    public final String getUnit() {
        return "Delay";
    }

    @Override
    public final String formatNumber(float f) {
        return SerialHelper.formatFixed(denormalize(f), 1, false);
    }

    public DelayTimeParam(String def, Segment[] segmentsDef) {
        super(def, segmentsDef);
    }
}
