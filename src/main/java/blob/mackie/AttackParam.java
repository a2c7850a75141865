/*
 * Attack-time parameter: every position except exact 0 goes through the supplied curve, 0 is
 * pinned to 0.2, and values are shown through SerialHelper.formatDelay.
 */
package blob.mackie;

import blob.format.SerialHelper;
import blob.curve.CurveFunction;

public final class AttackParam extends UnitParameter {
    public AttackParam(CurveFunction f, String unit, int dec, String name) {
        super(f, unit, dec, name);
    }

    @Override
    public String formatValue(float value) {
        return SerialHelper.formatDelay(denormalize(value));
    }

    @Override
    public float denormalize(float value) {
        if (value == 0) return 0.2f;
        return source.evaluate(value);
    }
}
