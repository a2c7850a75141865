package blob.format;

import blob.param4.Parameter2;

/**
 * A parameter that carries a precision along with the curve it wraps; every mapping and every
 * formatting is the wrapped curve's.
 */
public class PrecisionParam extends Parameter2 {
    public final int precision;
    public final Parameter2 curve;

    public PrecisionParam(int precision, Parameter2 curve) {
        super(curve.step);
        this.precision = precision;
        this.curve = curve;
    }

    @Override
    public float getDefaultValue() {
        return curve.getDefaultValue();
    }

    @Override
    public String getUnit() {
        return curve.getUnit();
    }

    @Override
    public float normalize(float value) {
        return curve.normalize(value);
    }

    @Override
    public float denormalize(float value) {
        return curve.denormalize(value);
    }

    @Override
    public String formatValue(float value) {
        return curve.formatValue(value);
    }

    @Override
    public String formatNumber(float value) {
        return curve.formatNumber(value);
    }

    @Override
    public float toLinear(float value) {
        return curve.toLinear(value);
    }

    @Override
    public float fromLinear(float value) {
        return curve.fromLinear(value);
    }

    @Override
    public boolean isReversed() {
        return curve.isReversed();
    }
}
