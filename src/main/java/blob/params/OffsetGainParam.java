/*
 * Gain curve mapping -5 to 58 dB linearly onto 0..1; its default is where 0 dB falls, 5/63 ≈
 * 0.079.
 */
package blob.params;

public final class OffsetGainParam extends GainParamBase
{
    @Override
    public final float getDefaultValue()
    {
        return normalize(0.0f);
    }

    @Override
    public final float normalize(float v)
    {
        return (v - -5.0f) / 63.0f;
    }

    @Override
    public final float denormalize(float n)
    {
        return n * 63.0f + -5.0f;
    }

    public OffsetGainParam(float discreteStep)
    {
        super(discreteStep);
    }
}
