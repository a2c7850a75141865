/*
 * Scales a stepped curve's values by a constant factor: toLinear divides by gain before handing
 * on, and fromLinear multiplies afterwards.
 */
package blob.param.curve;

public final class GainCurve extends DelegatingLabel {
    public final float gain;
    public GainCurve(SteppedCurve delegate, float gain) {
        super(delegate.step);
        this.delegate = delegate;
        this.gain = gain;
    }

    @Override
    public final float toLinear(float actualValue) {
        // Example: with gain 2, an actual value of 10 is placed where the delegate would place 5.
        // A gain of 0 gives an infinite or NaN quotient.
        float adjusted = actualValue / this.gain;
        return this.delegate.toLinear(adjusted);
    }

    @Override
    public final float fromLinear(float linearFraction) {
        return this.delegate.fromLinear(linearFraction) * this.gain;
    }
}
