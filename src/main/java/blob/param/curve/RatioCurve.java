/*
 * Ratio slider over a fixed table of ratio values. A fraction becomes a table index through scale,
 * the index selects the ratio, and the value is shown as "N:1", or as "Inf." above 100.
 */
package blob.param.curve;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.format.SerialHelper;
import blob.numeric.NumericSearch;

public class RatioCurve extends SteppedSlider {
    public final float[] ratioValues;

    public RatioCurve(String[] values, float[] maxGains) {
        super("Ratio", Option.fromLabels(values));
        this.current = 0.5f;
        this.ratioValues = maxGains;
    }

    public RatioCurve(Option[] options, float[] maxGains) {
        super("Ratio", options);
        this.current = 0.5F;
        this.ratioValues = maxGains;
    }

    /**
     * Labels each value with two decimals below 1, one below 10 and none otherwise, followed by
     * ":1"; each option carries its own index twice. Example: 4 gets one decimal and 20 none.
     */
    public static Option[] buildOptions(float[] maxGains) {
        int size = maxGains.length;
        Option[] options = new Option[size];

        for (int i = 0; i < maxGains.length; ++i) {
            float threshold = maxGains[i];
            int decimals = 0;
            if (threshold < 1.0f) decimals = 2;
            else if (threshold < 10.0f) decimals = 1;

            options[i] = new Option((SerialHelper.formatFixed(threshold, decimals, false) + ":1"), i, i);
        }

        return options;
    }

    @Override
    public final boolean isReversed() {
        return true;
    }

    @Override
    public String formatValue(float value) {
        // Denormalizes first, so the text shows a table entry rather than the raw fraction.
        float ratio = this.denormalize(value);

        if (ratio > 100.0f) {
            return "Inf.";
        }
        else {
            return SerialHelper.formatFixed(ratio, 1, false) + ":1";
        }
    }

    @Override
    public final float normalize(float value) {
        // Takes the table index that NumericSearch.nearestIndex returns for the value and divides
        // it by scale.
        int index = NumericSearch.nearestIndex(value, ratioValues);
        return index / this.scale;
    }

    @Override
    public final String getUnit() {
        return "Ratio";
    }

    @Override
    public final float denormalize(float value) {
        float scaleValue = this.scale;
        // Clamps value * scale into 0..scale and rounds it to an index, so ratioValues needs at
        // least round(scale) + 1 entries. Example: scale 4 and fraction 0.6 give 2.4, which is
        // index 2.
        float clamped = Math.max(0.0f, value * scaleValue);
        clamped = Math.min(scaleValue, clamped);
        int index = Math.round(clamped);
        return ratioValues[index];
    }
}
