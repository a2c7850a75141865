/*
 * Release-time parameter: exact position 0 is pinned to 2.5 instead of evaluating the curve, other
 * positions use the curve, and values are shown through SerialHelper.formatDelay.
 */
package blob.mackie;

import blob.format.SerialHelper;
import blob.curve.CurveFunction;

public final class ReleaseParam extends UnitParameter {
    public ReleaseParam(CurveFunction f, String unit, int dec, String name) {
        super(f, unit, dec, name);
    }

    @Override
    public String formatValue(float value) {
        return SerialHelper.formatDelay(denormalize(value));
    }

    @Override
    public float denormalize(float value) {
        if (value == 0) return 2.5f;
        return source.evaluate(value);
    }
}
