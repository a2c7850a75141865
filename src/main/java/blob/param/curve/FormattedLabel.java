/*
 * A linear range curve that adds a fixed suffix to displayed values and prints numbers with a set
 * count of decimals. toLinear and fromLinear map straight to normalize and denormalize, so the
 * linear position equals the normalized one.
 */
package blob.param.curve;

import blob.format.SerialHelper;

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

    /**
     * The argument is denormalized before formatting, so f is expected in normalized form.
     */
    @Override
    public String formatNumber(float f) {
        return SerialHelper.formatFixed(denormalize(f), decimals, false);
    }

    @Override
    public float toLinear(float f) {
        return normalize(f);
    }

    /**
     * text is null here, so getUnitSuffix returns null for curves made this way.
     */
    public FormattedLabel(float min, float max, float granularity, String unit) {
        // Short form: no suffix text, 0 decimals, shape 0.5, and unit stored as unit.
        this(min, max, granularity, null, 0, unit, 0.5f);
    }

    @Override
    public float fromLinear(float f) {
        return denormalize(f);
    }

    public FormattedLabel(float min, float max, float granularity, String text, int decimals, String unit, float initialValue) {
        super(min, max, granularity, 1);
        this.text = text;
        this.decimals = decimals;
        this.current = initialValue;
        this.unit = unit;
    }

}
