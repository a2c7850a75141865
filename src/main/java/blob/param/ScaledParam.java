/*
 * In mode 1 this text-label range uses a linear scale of 1/9, so 4.5 maps to 0.5 and back. Other
 * modes, including mode 0 used for ParamTable's mix, keep the inherited mapping.
 */
package blob.param;

import blob.param.curve.TextLabel;

public final class ScaledParam extends TextLabel {

    public final int mode;

    public ScaledParam(float min, float max, float step, String nomNom, int denomNom, String denomString, float alpha, int mode) {
        super(min, max, step, nomNom, denomNom, denomString, alpha);
        this.mode = mode;
    }

    @Override
    public final float toLinear(float f) {
        switch (mode) {
            case 1:
                return f / 9.0F;
            default:
                return super.toLinear(f);
        }
    }

    @Override
    public final float fromLinear(float f) {
        switch (mode) {
            case 1:
                return f * 9.0F;
            default:
                return super.fromLinear(f);
        }
    }
}
