/*
 * Maps segmented-curve values to frequency text with a linear scale of one tenth: toLinear(5)
 * gives 0.5 and fromLinear(0.5) gives 5.
 */
package blob.param;

import blob.format.SerialHelper;
import blob.param.curve.SegmentedCurve;

public class ChoiceParam extends SegmentedCurve {
    public ChoiceParam(String label, SegmentedCurve.Segment[] value) {
        super(null, value);
        // The label argument becomes the unit, while the super constructor receives null in its
        // place.
        unit = label;
    }

    @Override
    public final String formatValue(float f) {
        return SerialHelper.formatFrequency(denormalize(f));
    }

    @Override
    public final float toLinear(float f) {
        return f / 10.0F;
    }

    @Override
    public final float fromLinear(float f) {
        return f * 10.0F;
    }

    @Override
    public final String formatNumber(float f) {
        return SerialHelper.formatFixed(denormalize(f), 1, false);
    }
}
