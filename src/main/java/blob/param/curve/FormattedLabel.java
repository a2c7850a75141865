package blob.param.curve;

import blob.format.SerialHelper;

/**
 * Range curve shown as a fixed-decimal number followed by text as the unit suffix.
 */
public class FormattedLabel extends RangeCurve {
    public final String text;
    public final int decimals;

    @Override
    public String formatValue(float f) {
        return formatWithUnit(f, text);
    }

    @Override
    public final String getUnitSuffix() {
        return text;
    }

    @Override
    public String formatNumber(float f) {
        return SerialHelper.formatFixed(denormalize(f), decimals, false);
    }

    @Override
    public float toLinear(float f) {
        return normalize(f);
    }

    public FormattedLabel(float f, float f2, float f3, String str) {
        // Short form: no suffix text, 0 decimals, shape 0.5, and str stored as unit.
        this(f, f2, f3, null, 0, str, 0.5f);
    }

    @Override
    public float fromLinear(float f) {
        return denormalize(f);
    }

    public FormattedLabel(float f, float f2, float f3, String str, int i, String str2, float f4) {
        super(f, f2, f3, 1);
        this.text = str;
        this.decimals = i;
        this.current = f4;
        this.unit = str2;
    }

}
