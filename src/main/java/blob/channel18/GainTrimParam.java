/*
 * Parameter whose mode picks its behaviour: mode 0 is a gain from -12 to 20 shown with " dB", and
 * any other mode is a trim from -6 to 24. The linear conversions pass values through, while
 * normalize and denormalize map between the mode's range and 0..1.
 */
package blob.channel18;

import blob.format.SerialHelper;
import blob.param4.Parameter2;

/**
 * Gain (mode 0, in dB) or trim parameter.
 */
public final class GainTrimParam extends Parameter2 {

    private final int mode;
    private static final float TRIM_MIN = - 6, TRIM_MAX = 24;
    private static final float GAIN_MIN = -12, GAIN_MAX = 20;


    public GainTrimParam(float minValue, int mode) {
        super(minValue);
        this.mode = mode;
    }

    @Override
    public float getDefaultValue() {
        switch (mode) {
            case 0: return 0;
            default : return 0.2f;
        }
    }

    @Override
    public String formatValue(float value) {
        switch (mode) {
            // The text comes from formatNumber, which denormalizes first, so value is read as
            // 0..1: in mode 0, 0.5 becomes 4 before " dB" is appended.
            case 0: return formatNumber(value).concat(" dB");
            default : return formatNumber(value);
        }
    }

    @Override
    public float toLinear(float value) {
        return value;
    }

    @Override
    public float fromLinear(float value) {
        return value;
    }

    @Override
    public float normalize(float value) {
        switch (mode) {
            case 0:
                // Example: a gain of 4 gives (4 + 12) / 32 = 0.5.
                return (value - GAIN_MIN) / (GAIN_MAX - GAIN_MIN);
            default:
                // The trim bounds appear here as literals; a trim of 9 gives 15 / 30 = 0.5.
                return (value - -6) / (24 - -6);
        }
    }

    @Override
    public String getUnit() {
        switch (mode) {
            case 0: return "Gain";
            default: return "Trim";
        }
    }

    @Override
    public float denormalize(float value) {
        switch (mode) {
            case 0:
                return GAIN_MIN + value * (GAIN_MAX - GAIN_MIN);
            default:
                // Example: 0.5 gives -6 + 0.5 * 30 = 9.
                return TRIM_MIN + value * (TRIM_MAX - TRIM_MIN);
        }
    }

    @Override
    public String formatNumber(float value) {
        switch (mode) {
            case 0:
                return SerialHelper.formatFixed(denormalize(value), 1, false);
            default:
                return SerialHelper.formatFixed(denormalize(value), 1, false);
        }
    }
}
