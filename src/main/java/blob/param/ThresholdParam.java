/*
 * Threshold range with two modes. The default constructor gives mode 0: -36 to 12 dB with all
 * behaviour inherited. The six-argument constructor gives mode 1, which fixes the option index at
 * 3, formats values as delay and works in units 1000 times the stored range.
 */
package blob.param;

import blob.format.SerialHelper;
import blob.param.curve.TextLabel;

public final class ThresholdParam extends TextLabel {

    public final int mode;

    public ThresholdParam() {
        super(-36.0f, 12.0f, 0.5f, " dB", 1, "Thr", 1.0f);
        this.mode = 0;
    }

    public ThresholdParam(float min, float max, float step, String unit, String label, float alpha) {
        super(min, max, step, unit, label, alpha);
        this.mode = 1;
    }

    @Override
    public int getOptionIndex() {
        switch (mode) {
            case 1:
                return 3;
            default:
                return super.getOptionIndex();
        }
    }

    @Override
    public String formatValue(float f) {
        switch (mode) {
            case 1:
                return SerialHelper.formatDelay(denormalize(f));
            default:
                return super.formatValue(f);
        }
    }

    @Override
    public float toLinear(float f) {
        switch (mode) {
            case 1:
                // Mode 1 divides by 1000 before normalizing, so 250 is normalized as 0.25.
                // fromLinear multiplies back by 1000.
                return normalize(f / 1000.0f);
            default:
                return super.toLinear(f);
        }
    }

    @Override
    public float fromLinear(float f) {
        switch (mode) {
            case 1:
                return denormalize(f) * 1000.0f;
            default:
                return super.fromLinear(f);
        }
    }
}
