/*
 * Pan parameter mapping -100..100 linearly onto 0..1, while raw values convert by a factor of 90
 * without going through normalize.
 */
package blob.params;

import blob.param4.ScaledParameter;
import blob.format.SerialHelper;

public final class PanParam extends ScaledParameter
{
    @Override
    public final float toLinear(float normal)
    {
        // Returns raw/90 directly, so raw -90..90 yields -1..1 rather than a 0..1 normalized
        // value.
        return normal / 90.0f;
    }

    @Override
    public final float fromLinear(float slider)
    {
        // Rounds to a whole raw count: 0.5 gives 45.
        return Math.round(90.0f * slider);
    }

    @Override
    public final float normalize(float value)
    {
        return (value + 100.0f) / 200.0f;
    }

    @Override
    public final String getUnit()
    {
        return "Pan";
    }

    @Override
    public final float denormalize(float norm)
    {
        return norm * 200.0f - 100.0f;
    }

    @Override
    public final String formatNumber(float normal)
    {
        float value = denormalize(normal);
        return SerialHelper.formatFixed(value, 0, true);
    }

    public PanParam(float discreteStep)
    {
        super(discreteStep);
    }
}
