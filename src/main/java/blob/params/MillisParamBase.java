/*
 * Replaces DecimalParamBase's factor of 10 with 1000 and rounds in fromLinear, so raw 250 maps to
 * 0.25 and a denormalized 0.0124 returns 12. formatValue goes through formatDelay, while
 * formatNumber prints one decimal.
 */
package blob.params;

import blob.format.SerialHelper;

/**
 * Segmented time parameter whose linear value is scaled by 1000.
 */
public class MillisParamBase extends DecimalParamBase
{
    @Override
    public final String formatValue(float normal)
    {
        float value = denormalize(normal);
        return SerialHelper.formatDelay(value);
    }

    @Override
    public float toLinear(float normal)
    {
        return normalize(normal / 1000.0f);
    }

    @Override
    public float fromLinear(float slider)
    {
        return Math.round(1000.0f * denormalize(slider));
    }

    @Override
    public final String formatNumber(float normal)
    {
        float value = denormalize(normal);
        return SerialHelper.formatFixed(value, 1, false);
    }

    public MillisParamBase(String preset, Segment[] segments)
    {
        super(preset, segments);
    }
}
