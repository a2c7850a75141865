/*
 * Formats pan and width ranges by mode. The four-argument constructor takes mode 0 (unit Pan,
 * whole numbers) or mode 1 (unit Width, whole numbers with " %"). The seven-argument constructor
 * fixes mode 2, which mirrors the sign during linear conversion and otherwise uses the inherited
 * text and unit.
 */
package blob.param;

import blob.format.SerialHelper;
import blob.param.curve.TextLabel;

public final class PanWidthParam extends TextLabel {

    public final int mode;

    /**
     * Sets mode 2 whatever the arguments are; the int argument goes to the super constructor.
     */
    public PanWidthParam(float min, float max, float step, String nom, int denom, String unit, float alpha) {
        super(min, max, step, nom, denom, unit, alpha);
        this.mode = 2;
    }

    public PanWidthParam(float min, float max, float step, int mode) {
        super(min, max, step);
        this.mode = mode;
    }

    @Override
    public String formatValue(float f) {
        switch (mode) {
            case 0:
                return formatNumber(f);
            case 1:
                return formatNumber(f).concat(" %");
            default:
                return super.formatValue(f);
        }
    }

    @Override
    public float toLinear(float f) {
        switch (mode) {
            case 2:
                // Mode 2 negates before normalizing, so toLinear(10) normalizes -10. fromLinear
                // negates after denormalizing, so the pair stay inverses of each other.
                return normalize(f * -1.0f);
            default:
                return super.toLinear(f);
        }
    }

    @Override
    public float fromLinear(float f) {
        switch (mode) {
            case 2:
                return denormalize(f) * -1.0f;
            default:
                return super.fromLinear(f);
        }
    }

    @Override
    public String getUnit() {
        switch (mode) {
            case 0:
                return "Pan";
            case 1:
                return "Width";
            default:
                return super.getUnit();
        }
    }

    @Override
    public String formatNumber(float f) {
        switch (mode) {
            case 0:
                // Modes 0 and 1 both print the denormalized value with no decimals. They differ
                // only in formatValue's suffix and in the unit.
                float innerDenorm = denormalize(f);
                return SerialHelper.formatFixed(innerDenorm, 0, false);
            case 1:
                float outerDenorm = denormalize(f);
                return SerialHelper.formatFixed(outerDenorm, 0, false);
            default:
                return super.formatNumber(f);
        }
    }
}
