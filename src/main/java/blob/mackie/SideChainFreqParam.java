/*
 * Frequency curve whose display reads Off whenever the denormalized value is 40 or lower; higher
 * values are shown through SerialHelper.formatFrequency.
 */
package blob.mackie;

import blob.format.SerialHelper;
import blob.param.curve.UnitCurve;

public final class SideChainFreqParam extends UnitCurve {

    public SideChainFreqParam(float min, float max, float kfreq, String unit, int dec, String name) {
        super(min, max, kfreq, unit, dec, name);
    }

    @Override
    public String formatValue(float part) {
        final float value = denormalize(part);
        if (value <= 40) {
            return "Off";
        }
        return SerialHelper.formatFrequency(value);
    }
}
