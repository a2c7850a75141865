/*
 * A parameter that forwards value conversion, formatting, option lookup and snapping to another
 * Parameter2 held in delegate, so the target can be swapped through setDelegate. Only step is kept
 * locally. Every overridden call reads delegate at the moment it is made, so none of them can be
 * used until a delegate is set. The float constructor does not set one.
 */
package blob.param.curve;

import blob.d5.Option;
import blob.param4.ParamOption;
import blob.param4.Parameter2;

public class DelegatingLabel extends Parameter2 {
    public Parameter2 delegate;

    public DelegatingLabel(float f) {
        super(f);
    }

    @Override
    public final float getDefaultValue() {
        return delegate.getDefaultValue();
    }

    @Override
    public final Option getOptionAt(int i) {
        return delegate.getOptionAt(i);
    }

    @Override
    public final Option[] getOptions() {
        return delegate.getOptions();
    }

    @Override
    public final int getOptionIndex() {
        return delegate.getOptionIndex();
    }

    @Override
    public String formatValue(float f) {
        return delegate.formatValue(f);
    }

    @Override
    public ParamOption[] buildSteps() {
        return delegate.buildSteps();
    }

    @Override
    public float toLinear(float f) {
        return delegate.toLinear(f);
    }

    /**
     * Copies the new curve's step along with it, so step stays in line with the curve being
     * forwarded to. Assigning the public delegate field directly leaves step unchanged.
     */
    public final void setDelegate(Parameter2 curve) {
        this.delegate = curve;
        this.step = curve.step;
    }

    @Override
    public float fromLinear(float f) {
        return delegate.fromLinear(f);
    }

    @Override
    public float normalize(float f) {
        return delegate.normalize(f);
    }

    @Override
    public String getUnit() {
        return delegate.getUnit();
    }

    @Override
    public final String getUnitSuffix() {
        return delegate.getUnitSuffix();
    }

    @Override
    public float denormalize(float f) {
        return delegate.denormalize(f);
    }

    @Override
    public String formatNumber(float f) {
        return delegate.formatNumber(f);
    }

    @Override
    public final float quantize(float f) {
        return delegate.quantize(f);
    }

    @Override
    public final float snapToGrid(float f) {
        return delegate.snapToGrid(f);
    }

    /**
     * Passes the curve's step to the parent and stores the curve as delegate, which is the same
     * state setDelegate would leave.
     */
    public DelegatingLabel(Parameter2 curve) {
        super(curve.step);
        this.delegate = curve;
    }

}
