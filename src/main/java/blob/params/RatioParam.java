/*
 * Decimal-scaled segmented curve that reports the unit "Ratio" and formats its value with one
 * decimal and the flag false.
 */
package blob.params;

import blob.format.SerialHelper;

public final class RatioParam extends DecimalParamBase
{
    @Override
    public final String getUnit()
    {
        return "Ratio";
    }

    @Override
    public final String formatNumber(float normal)
    {
        float value = denormalize(normal);
        return SerialHelper.formatFixed(value, 1, false);
    }

    public RatioParam(String preset, Segment[] segments)
    {
        super(preset, segments);
    }
}
