/*
 * Formats a range as frequency or delay text. The default constructor gives 20 to 20000 Hz in mode
 * 0.
 */
package blob.param;

import blob.format.SerialHelper;
import blob.param.curve.FormattedLabel;

public final class FreqParam extends FormattedLabel {

    public final int mode;

    public FreqParam() {
        super(20.0F, 20000.0F, 960.0F, " Hz", 0, "Freq", 0.5F);
        this.mode = 0;
    }

    public FreqParam(float min, float max, float step, String nomExpr, int denomExpr, String unit, float alpha, int mode) {
        super(min, max, step, nomExpr, denomExpr, unit, alpha);
        this.mode = mode;
    }

    @Override
    public String formatValue(float f) {
        // Mode 1 formats the value as a frequency. Mode 2 treats it as milliseconds and divides by
        // 1000 before delay formatting, so 250 becomes 0.25. Other modes use the inherited text.
        switch (mode) {
            case 1:
                return SerialHelper.formatFrequency(denormalize(f));
            case 2:
                return SerialHelper.formatDelay(denormalize(f) / 1000.0f);
            default:
                return super.formatValue(f);
        }
    }
}
