/*
 * Wraps two parameters and forwards every shown operation to whichever one the public current
 * field points at, starting with delegate. Reassigning current switches all conversions, options
 * and formatting at once.
 */
package blob.param.curve;

import blob.param4.Parameter2;
import blob.d5.Option;

public final class DelegatingCurve extends Parameter2 {
    /**
     * Not final: callers point it at delegate or fallback to switch behaviour, and nothing in this
     * class changes it after construction.
     */
    public Parameter2 current;
    public final Parameter2 delegate, fallback;

    public DelegatingCurve(Parameter2 delegate, Parameter2 fallback) {
        super(0.0f);
        this.delegate = delegate;
        this.fallback = fallback;
        this.current = delegate;
    }

    @Override
    public final float getDefaultValue() {
        return this.current.getDefaultValue();
    }

    @Override
    public final Option getOptionAt(int index) {
        return this.current.getOptionAt(index);
    }

    @Override
    public final Option[] getOptions() {
        return this.current.getOptions();
    }


    @Override
    public final float toLinear(float actualValue) {
        return this.current.toLinear(actualValue);
    }

    @Override
    public final float fromLinear(float linearFraction) {
        return this.current.fromLinear(linearFraction);
    }

    @Override
    public final float normalize(float actualValue) {
        return this.current.normalize(actualValue);
    }

    @Override
    public final float denormalize(float normalizedFraction) {
        return this.current.denormalize(normalizedFraction);
    }

    @Override
    public final String formatNumber(float value) {
        return this.current.formatNumber(value);
    }

    @Override
    public final String formatValue(float value) {
        return this.current.formatValue(value);
    }

    @Override
    public final String getUnit() {
        return this.current.getUnit();
    }

    @Override
    public final String getUnitSuffix() {
        return this.current.getUnitSuffix();
    }

    /**
     * Snapping also uses the current target, so a value snapped before a switch may not lie on the
     * new target's grid.
     */
    @Override
    public final float snapToGrid(float rawValue) {
        return this.current.snapToGrid(rawValue);
    }
}
