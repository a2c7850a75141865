/*
 * Table curve whose number text is the denormalized table value, formatted by formatFixed with 1
 * and false, followed by ':1'.
 */
package blob.mackie;

import blob.format.SerialHelper;
import blob.param.curve.PassthroughTableCurve;

public final class RatioParam extends PassthroughTableCurve {
    public RatioParam(float[] values, String unit, int dec, String name, float increment) {
        super(values, unit, dec, name, increment);
    }

    @Override
    public String formatNumber(float value) {
        return SerialHelper.formatFixed(denormalize(value), 1, false) + ":1";
    }
}
