/*
 * The constructor picks one of three display modes. The max-only constructor sets mode 2, where
 * seconds show as whole milliseconds. The unit constructor sets mode 1, a 0 to 10 range in tenths.
 * The min/max/step constructor sets mode 0, whose unit is Hyst.
 */
package blob.param;

import blob.format.SerialHelper;
import blob.param.curve.TextLabel;

public final class DelayParam extends TextLabel {

    public final int mode;

    public DelayParam(float max) {
        super(0.0F, max, 0.0001F, " s", 0, "Delay", 0.0F);
        this.mode = 2;
    }

    public DelayParam(String unit) {
        super(0.0F, 10.0F, 0.1F,0);
        this.mode = 1;
        this.unit = unit;
    }

    public DelayParam(float min, float max, float step) {
        super(min, max, step);
        this.mode = 0;
    }

    @Override
    public final String formatValue(float f) {
        switch (mode) {
            case 0:
                return formatNumber(f);
            case 1:
                return formatNumber(f);
            default:
                // Mode 2 values are in seconds; formatNumber multiplies by 1000 with no decimals,
                // so 0.25 shows as 250 ms.
                return formatNumber(f).concat(" ms");
        }
    }

    @Override
    public final String getUnit() {
        switch (mode) {
            case 0:
                return "Hyst";
            default:
                return super.getUnit();
        }
    }

    @Override
    public final String formatNumber(float f) {
        switch (mode) {
            case 0:
                float number = denormalize(f);
                // Values at or below 0.0001 print as Exp instead of a number.
                return number <= 0.0001f ? "Exp" : SerialHelper.formatFixed(number, 1, false);
            case 1:
                return SerialHelper.formatFixed(denormalize(f), 1, false);
            default:
                return SerialHelper.formatFixed(denormalize(f) * 1000.0f, 0, false);
        }
    }
}
