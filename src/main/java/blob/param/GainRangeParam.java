/*
 * Wraps a text-label range with three constructor-chosen modes. The default is -15 to 15 dB in
 * mode 0. The six-argument form gives mode 1, whose values format as delay after scaling by 1000.
 * The seven-argument form gives mode 2, with a linear scale of 1/90.
 */
package blob.param;

import blob.format.SerialHelper;
import blob.param.curve.TextLabel;

public final class GainRangeParam extends TextLabel {

    public final int mode;

    public GainRangeParam() {
        super(-15.0f, 15.0f, 0.1f, " dB", 1, "Gain", 0.5f);
        this.mode = 0;
    }

    public GainRangeParam(float min, float max, float step, String unit, String label, float alpha) {
        super(min, max, step, unit, label, alpha);
        this.mode = 1;
    }

    public GainRangeParam(float min, float max, float step, String unit, int denomExpr, String label, float alpha) {
        super(min, max, step,unit, denomExpr, label, alpha);
        this.mode = 2;
    }

    @Override
    public String formatValue(float f) {
        switch (mode) {
            case 1:
                // Mode 1 scales by 1000 before delay formatting, so 0.02 becomes 20.
                return SerialHelper.formatDelay(denormalize(f) * 1000.0f);
            default:
                return super.formatValue(f);
        }
    }

    @Override
    public float toLinear(float gain) {
        switch (mode) {
            case 2:
                // In mode 2, 45 maps to 0.5 and fromLinear(0.5) returns 45. Other modes keep the
                // inherited mapping.
                return gain / 90.0f;
            default:
                return super.toLinear(gain);
        }
    }

    @Override
    public float fromLinear(float gain) {
        switch (mode) {
            case 2:
                return gain * 90.0f;
            default:
                return super.fromLinear(gain);
        }
    }
}
