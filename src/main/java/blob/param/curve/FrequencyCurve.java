/*
 * Rate parameter from 0.001 to 5 Hz that overrides the linear mapping with an exponential one, so
 * equal slider moves multiply the rate by equal factors.
 */
package blob.param.curve;

public class FrequencyCurve extends SteppedCurve {

    public final double logRatio;

    public FrequencyCurve() {
        super(0.001f, 5.0f, 0.002f, " Hz", 1, "Rate", 0.5f);
        // ln(5000) equals ln(5 / 0.001), and logOffset holds the minimum 0.001 because the base
        // uses linear mode. Example: fraction 0.5 maps to 0.001 * sqrt(5000), about 0.0707 Hz.
        this.logRatio = Math.log(5000.0f);
    }

    @Override
    public final float normalize(float value) {
        return (float) (Math.log(value / this.logOffset) / this.logRatio);
    }

    @Override
    public final float denormalize(float normalizedValue) {
        double result = Math.exp(normalizedValue * this.logRatio) * this.logOffset;
        return (float) result;
    }
}
