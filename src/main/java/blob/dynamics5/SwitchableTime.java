/*
 * Time label whose formatting depends on which constructor built it: the seven-argument
 * constructor sets mode 0, and the four-argument one sets mode 1.
 */
package blob.dynamics5;

import blob.format.SerialHelper;
import blob.param.curve.FormattedLabel;

public final class SwitchableTime extends FormattedLabel {
    public final int mode;

    public SwitchableTime(float mult, float div, float step, String label, int precision, String colorText, float colorSpan) {
        super(mult, div, step, label, precision, colorText, colorSpan);
        this.mode = 0;
    }

    public SwitchableTime(float f, float f2, float f3, String str) {
        super(f, f2, f3, str);
        this.mode = 1;
    }

    @Override
    public final String formatValue(float normalized) {
        // Mode 0 divides the denormalized value by 1000 before delay formatting, so 300 is passed
        // as 0.3; any other mode formats the value unchanged.
        switch (this.mode) {
            case 0:
                return SerialHelper.formatDelay(denormalize(normalized) / 1000.0f);
            default:
                return SerialHelper.formatDelay(denormalize(normalized));
        }
    }

    @Override
    public String formatNumber(float normalized) {
        // Only mode 1 replaces the number text, using zero decimals; mode 0 keeps the inherited
        // number format.
        switch (this.mode) {
            case 1:
                return SerialHelper.formatFixed(denormalize(normalized), 0, false);
            default:
                return super.formatNumber(normalized);
        }
    }
}
