/*
 * Gain label whose linear conversion depends on which constructor built it. The name-only
 * constructor fixes a -15 to 15 dB range and mode 0; the full constructor sets mode 1.
 */
package blob.dynamics8;

import blob.param.curve.TextLabel;

public final class GainScaleParam extends TextLabel {
    public final int mode;

    public GainScaleParam(String name) {
        super(-15.0F, 15.0F, 0.1F, " dB", 1, name, 0.5F);
        mode = 0;
    }

    @Override
    public float toLinear(float value) {
        switch(mode) {
            case 1:
                // In mode 1 this divides by 49 and fromLinear multiplies by 49, so the two invert
                // each other: 24.5 maps to 0.5 and back.
                return value / 49.0F;
            default:
                return super.toLinear(value);
        }
    }

    @Override
    public float fromLinear(float value) {
        switch(mode) {
            case 1:
                return value * 49.0F;
            default:
                return super.fromLinear(value);
        }
    }

    public GainScaleParam(float min, float max, float step, String unit, int scaleMode, String name, float defaultValue) {
        super(min, max, step, unit, scaleMode, name, defaultValue);
        mode = 1;
    }
}
