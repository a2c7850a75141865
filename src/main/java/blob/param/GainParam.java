/*
 * Formats gain in two modes chosen by the constructor. The three-argument form sets mode 1: one
 * decimal, a " dB" suffix and the unit Gain. The seven-argument form passes its int argument on to
 * the super constructor and sets mode 0.
 */
package blob.param;

import blob.format.SerialHelper;
import blob.param.curve.TextLabel;

public final class GainParam extends TextLabel {

    public final int mode;

    public GainParam(float min, float max, float step) {
        super(min, max, step);
        this.mode = 1;
    }

    public GainParam(float min, float max, float interpolation, String unit, int mode, String label, float alpha) {
        super(min, max, interpolation, unit, mode, label, alpha);
        this.mode = 0;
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
                return "Gain";
            default:
                return super.getUnit();
        }
    }

    @Override
    public final String formatNumber(float f) {
        switch (mode) {
            case 0:
                // In mode 0 a normalized value of exactly 1, the top of the range, shows an
                // infinity sign. ParamTable's 3 to 60 ratio curve therefore shows it at 60.
                return f==1 ? "\u221E" : super.formatNumber(f);
            default:
                return SerialHelper.formatFixed(denormalize(f), 1, false);
        }
    }
}
