/*
 * Base for segmented curves whose raw numbers are ten times the curve value: toLinear turns a raw
 * 25 into 2.5 before normalize, and fromLinear multiplies denormalize's result by 10 without
 * rounding.
 */
package blob.params;

import blob.param.curve.SegmentedCurve;

/**
 * Segmented parameter whose linear value is scaled by 10.
 */
public abstract class DecimalParamBase extends SegmentedCurve
{
    @Override
    public float toLinear(float normal)
    {
        return normalize(normal / 10.0f);
    }

    @Override
    public float fromLinear(float slider)
    {
        return 10.0f * denormalize(slider);
    }

    public DecimalParamBase(String preset, Segment[] segments)
    {
        super(preset, segments);
    }
}
