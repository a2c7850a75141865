/*
 * Parameter whose value and normalized fraction are the same number, named by the given string,
 * and shown as a whole number with empty number text.
 */
package blob.param.curve;

import blob.param4.Parameter2;
import blob.format.SerialHelper;

public class NamedLinearCurve extends Parameter2 {
    public final String name;

    @Override
    public final String getUnit() {
        return this.name;
    }

    public NamedLinearCurve(String name) {
        super(1.0f);
        this.name = name;
    }

    @Override
    public float normalize(float value) {
        return value;
    }

    @Override
    public float denormalize(float value) {
        return value;
    }

    @Override
    public final String formatNumber(float value) {
        return "";
    }

    /**
     * Goes through denormalize, so a subclass that overrides it changes the shown value too; zero
     * decimals are requested.
     */
    @Override
    public final String formatValue(float value) {
        float denorm = this.denormalize(value);
        return SerialHelper.formatFixed(denorm, 0, false);
    }
}
