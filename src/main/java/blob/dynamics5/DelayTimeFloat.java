/*
 * Delay parameter over a plain min-max range: toLinear and fromLinear take and return values 1000
 * times the range's own units, while both formatters show the denormalized range value directly.
 */
package blob.dynamics5;

import blob.format.SerialHelper;
import blob.param.curve.RangeCurve;

public final class DelayTimeFloat extends RangeCurve {
    @Override
    public final String formatValue(float f) {
        return SerialHelper.formatDelay(denormalize(f));
    }

    @Override
    public final float toLinear(float f) {
        // For example, an input of 50000 is scaled to 50 before normalize; fromLinear applies the
        // matching factor of 1000 on the way out.
        return normalize(f * 0.001f);
    }

    @Override
    public final float fromLinear(float f) {
        return denormalize(f) * 1000.0f;
    }

    @Override
    public final String getUnit() {
        return "Delay";
    }

    @Override
    public final String formatNumber(float f) {
        return SerialHelper.formatFixed(denormalize(f), 1, false);
    }

    public DelayTimeFloat(float f, float f2, float f3, int i) {
        super(f, f2, f3, i);
    }
}
