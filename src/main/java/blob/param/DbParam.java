/*
 * Formats a text-label range as decibels with one decimal place. The mode changes only the
 * reported unit name.
 */
package blob.param;

import blob.format.SerialHelper;
import blob.param.curve.TextLabel;

public final class DbParam extends TextLabel {

    public final int mode;

    public DbParam(float min, float max, float step, int mode) {
        super(min, max, step);
        this.mode = mode;
    }

    @Override
    public final String formatValue(float f) {
        // Both branches append " dB" to formatNumber's one-decimal text, so the output is the same
        // in every mode.
        switch (mode) {
            case 0:
                return formatNumber(f).concat(" dB");
            default:
                return formatNumber(f).concat(" dB");
        }
    }

    @Override
    public final String getUnit() {
        // Only mode 1 replaces the unit with Attack. Every other mode keeps the label's own unit.
        switch (mode) {
            case 1:
                return "Attack";
            default:
                return super.getUnit();
        }
    }

    @Override
    public final String formatNumber(float f) {
        switch (mode) {
            case 0:
                return SerialHelper.formatFixed(denormalize(f), 1, false);
            default:
                return SerialHelper.formatFixed(denormalize(f), 1, false);
        }
    }
}
