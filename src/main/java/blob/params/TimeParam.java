/*
 * Segmented curve whose raw values are 48 times the curve value: raw 480 becomes 10 before
 * normalize, fromLinear multiplies back without rounding, and formatNumber uses formatDelay.
 */
package blob.params;

import blob.format.SerialHelper;
import blob.param.curve.SegmentedCurve;

public final class TimeParam extends SegmentedCurve
{
    @Override
    public final float toLinear(float normal)
    {
        return normalize(normal / 48.0f);
    }

    @Override
    public final float fromLinear(float slider)
    {
        return 48.0f * denormalize(slider);
    }

    @Override
    public final String formatNumber(float normal)
    {
        float value = denormalize(normal);
        return SerialHelper.formatDelay(value);
    }

    public TimeParam(String preset, Segment[] segments)
    {
        super(preset, segments);
    }
}
