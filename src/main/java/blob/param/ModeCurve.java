/*
 * In mode 0 this ratio curve routes linear conversion through its own normalize and denormalize
 * instead of the inherited toLinear and fromLinear. Other modes keep the inherited mapping, and
 * ParamTable uses mode 0 for its ratio list.
 */
package blob.param;

import blob.param.curve.RatioCurve;

public final class ModeCurve extends RatioCurve {

    public final int mode;

    public ModeCurve(String[] labels, float[] values, int i) {
        super(labels, values);
        this.mode = i;
    }

    @Override
    public final float toLinear(float f) {
        switch (mode) {
            case 0:
                return normalize(f);
            default:
                return super.toLinear(f);
        }
    }

    @Override
    public final float fromLinear(float f) {
        switch (mode) {
            case 0:
                return denormalize(f);
            default:
                return super.fromLinear(f);
        }
    }
}
