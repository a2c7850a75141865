/*
 * Linear map where 0 dB normalizes to 0.5 and 6 dB to 0.75, with options built by
 * ParamOption.buildFractionSteps in place of the inherited steps.
 */
package blob.params;

import blob.param4.ParamOption;

/**
 * Symmetric gain curve ranging from -12 to 12 dB.
 */
public final class SymmetricGainParam extends GainParamBase
{
    @Override
    public final ParamOption[] buildSteps()
    {
        return ParamOption.buildFractionSteps(this);
    }

    @Override
    public final float normalize(float value)
    {
        return (value + 12.0f) / 24.0f;
    }

    @Override
    public final float denormalize(float normal)
    {
        return normal * 24.0f - 12.0f;
    }

    public SymmetricGainParam(float discreteStep)
    {
        super(discreteStep);
    }
}
