/*
 * Frequency control that shows its denormalized value through SerialHelper's frequency and
 * fixed-point formatters and never quantizes to its step.
 */
package blob.dynamics8;

import blob.format.SerialHelper;
import blob.param.curve.FormattedLabel;

public final class FrequencyParam extends FormattedLabel {

    public FrequencyParam(float min, float max, float step, String unit) {
        super(min, max, step, unit);
    }

    @Override
    public final float snapToGrid(float value) {
        // Returns the value untouched, so the step given to the constructor never snaps values.
        return value;
    }

    @Override
    public final String formatValue(float value) {
        return SerialHelper.formatFrequency(super.denormalize(value));
    }

    @Override
    public final String formatNumber(float value) {
        return SerialHelper.formatFixed(super.denormalize(value), 1, false);
    }

    public FrequencyParam(String unit) {
        super(20.0F, 20000.0F, 500.0F, unit);
    }
}
