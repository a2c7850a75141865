/*
 * Inverted gain range, used by GainParamSet for its 3 to 60 "Depth" curve, that formats with 0
 * decimals and the flag false instead of its decimals field and true.
 */
package blob.params;

import blob.format.SerialHelper;

public final class DepthParam extends GainParamBase.InvertedGainRange
{
    @Override
    public final String formatNumber(float normal)
    {
        float value = denormalize(normal);
        return SerialHelper.formatFixed(value, 0, false);
    }

    public DepthParam(float min, float max, float discreteStep, float defaultValue, int decimals, String label)
    {
        super(min, max, discreteStep, defaultValue, decimals, label);
    }
}
