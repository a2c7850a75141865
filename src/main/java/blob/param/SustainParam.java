/*
 * Two constructor-chosen modes. The unit constructor sets mode 0: a 0 to 100 range with inherited
 * text. The min/max/step constructor sets mode 1, which prints one decimal with " dB" and reports
 * the unit Sustain.
 */
package blob.param;

import blob.format.SerialHelper;
import blob.param.curve.TextLabel;

public final class SustainParam extends TextLabel {

    public final int mode;

    public SustainParam(String unit) {
        super(0.0F, 100.0F, 1.0F, "", 0, unit, 0.5F);
        this.mode = 0;
    }

    public SustainParam(float min, float max, float step) {
        super(min, max, step);
        this.mode = 1;
    }

    @Override
    public String formatValue(float f) {

        switch (mode) {
            case 1:
                return formatNumber(f).concat(" dB");
            default:
                return super.formatValue(f);
        }
    }

    @Override
    public String getUnit() {
        switch (mode) {
            case 1:
                return "Sustain";
            default:
                return super.getUnit();
        }
    }

    @Override
    public String formatNumber(float f) {
        switch (mode) {
            case 1:
                // Mode 1 formats the denormalized value itself instead of deferring to TextLabel's
                // number formatting.
                return SerialHelper.formatFixed(denormalize(f), 1, false);
            default:
                return super.formatNumber(f);
        }
    }
}
