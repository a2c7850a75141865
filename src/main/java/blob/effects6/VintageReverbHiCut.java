/*
 * A FormattedLabel for the Vintage Reverb high cut. It converts the stored value with denormalize
 * and renders it with SerialHelper.formatShortNumber instead of the inherited formatValue.
 */
package blob.effects6;

import blob.format.SerialHelper;
import blob.param.curve.FormattedLabel;

public final class VintageReverbHiCut extends FormattedLabel {
    public VintageReverbHiCut(float from, float to, float tip, String format, int decimals, String title, float columns) {
        super(from, to, tip, format, decimals, title, columns);
    }

    @Override
    public final String formatValue(float value) {
        float v = denormalize(value);
        return SerialHelper.formatShortNumber(v);
    }
}
