/*
 * Gain parameters shown in dB whose raw values are 64 times the dB value: toLinear divides by 64
 * before normalize, and fromLinear rounds 64 times denormalize. Subclasses supply normalize and
 * denormalize; GainRange derives them from a min and max, and InvertedGainRange also negates the
 * raw value in both directions.
 */
package blob.params;

import blob.param4.Parameter2;
import blob.format.SerialHelper;

public abstract class GainParamBase extends Parameter2
{
    /**
     * Uses formatNumber's text and adds the same suffix that getUnitSuffix reports.
     */
    @Override
    public String formatValue(float normal)
    {
        return formatNumber(normal).concat(" dB");
    }

    @Override
    public float toLinear(float normal)
    {
        return normalize(normal / 64.0f);
    }

    @Override
    public float fromLinear(float slider)
    {
        // Rounds to a whole raw count, so 1.5 dB gives 96 and 0.01 dB gives 1.
        return Math.round(64.0f * denormalize(slider));
    }

    @Override
    public String getUnit()
    {
        return "Gain";
    }

    @Override
    public final String getUnitSuffix()
    {
        return " dB";
    }

    @Override
    public String formatNumber(float normal)
    {
        float value = denormalize(normal);
        return SerialHelper.formatFixed(value, 1, true);
    }

    public GainParamBase(float discreteStep)
    {
        super(discreteStep);
    }

    public static class GainRange extends GainParamBase
    {
        public final float span;
        public final float minValue;
        public final String label;
        public final int decimals;
        public final float defaultValue;

        public GainRange(float min, float max, float discreteStep, float defaultValue, int decimals, String label)
        {
            // Step is discreteStep as a fraction of the span: -15 to 15 in 0.5 dB steps gives
            // 1/60.
            super(1.0f / ((max - min) / discreteStep));
            this.span = max - min;
            this.minValue = min;
            this.decimals = decimals;
            this.label = label;
            this.defaultValue = defaultValue;
        }

        @Override
        public final float getDefaultValue()
        {
            return defaultValue;
        }

        /**
         * Unclamped linear map, sending min to 0 and max to 1.
         */
        @Override
        public final float normalize(float v)
        {
            return (v - minValue) / span;
        }

        @Override
        public final String getUnit()
        {
            return label;
        }

        @Override
        public final float denormalize(float n)
        {
            return n * span + minValue;
        }

        @Override
        public String formatNumber(float normal)
        {
            float value = denormalize(normal);
            return SerialHelper.formatFixed(value, decimals, true);
        }
    }

    public static class InvertedGainRange extends GainRange
    {
        public InvertedGainRange(float min, float max, float discreteStep, float defaultValue, int decimals, String label)
        {
            super(min, max, discreteStep, defaultValue, decimals, label);
        }

        @Override
        public final float toLinear(float normal)
        {
            // On a 3 to 60 range, raw -640 becomes 10, which normalizes to (10 - 3) / 57.
            return normalize(normal / 64.0f * -1.0f);
        }

        @Override
        public final float fromLinear(float slider)
        {
            // Reverses toLinear: a denormalized 10 returns -640.
            return Math.round(64.0f * denormalize(slider) * -1.0f);
        }
    }
}
