/*
 * Maps a knee value whose behaviour depends on the mode fixed at construction. Mode 0 shows no
 * text or unit, divides by 4 when normalizing and denormalizes any value to 0. Every other mode
 * divides by 5 when normalizing, multiplies by 5 when denormalizing, and shows whole numbers with
 * the unit "Knee". toLinear and fromLinear return their input unchanged.
 */
package blob.dynamics3;

import blob.param4.Parameter2;
import blob.format.SerialHelper;

public final class KneeCurve extends Parameter2 {

    public final int mode;

    /**
     * mode is assigned right after super(...); the superclass constructor calls no override that
     * reads it.
     */
    public KneeCurve(float stepSize, int mode) {
        super(stepSize);
        this.mode = mode;
    }

    @Override public final String formatValue(float value) {
        switch (mode) {
        case 0: return "";
        // Non-zero modes delegate to formatNumber, so a value of 0.6 gives 5 × 0.6 = 3, shown as
        // "3".
        default: return formatNumber(value);
        }
    }

    @Override public float toLinear(float value) {
        // the mode does not change this mapping
        int mode = this.mode;
        return value;
    }

    @Override public float fromLinear(float normalized) {
        // the mode does not change this mapping
        int mode = this.mode;
        return normalized;
    }

    @Override public final float normalize(float value) {
        float divisor;
        switch (mode) {
        case 0:
            divisor = 4.0F;
            break;
        default:
            divisor = 5.0F;
            break;
        }
        return value / divisor;
    }

    @Override public final String getUnit() {
        switch (mode) {
        case 0: return "";
        default: return "Knee";
        }
    }

    @Override public final float denormalize(float value) {
        switch (mode) {
        case 0: return 0;
        default: return 5 * value;
        }
    }

    @Override public final String formatNumber(float value) {
        switch (mode) {
        case 0: return "";
        default: return SerialHelper.formatFixed(5 * value, 0, false);
        }
    }

}
