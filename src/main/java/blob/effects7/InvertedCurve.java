/*
 * Flips the normalized position of a UnitCurve: fromLinear and toLinear both return 1 − x, so each
 * undoes the other, with 0.25 going to 0.75 and back.
 */
package blob.effects7;

import blob.param.curve.UnitCurve;

public final class InvertedCurve
extends UnitCurve
{
    public InvertedCurve(final float min, final float max, final float center, final String unit, final int precision, final String label, final float sensitivity)
    {
        super(min, max, center, unit, precision, label, sensitivity);
    }


    @Override
    public final float fromLinear(final float min)
    {
        return 1.0f - min;
    }


    @Override
    public final float toLinear(final float min)
    {
        return 1.0f - min;
    }
}
