/*
 * Narrows another parameter to a sub-range of its fraction. Fractions 0..1 on this curve map
 * linearly onto offset..offset+span of the source, for both linear positions and normalized
 * values. Options, defaults, units and snapping pass straight through.
 */
package blob.param.curve;

import blob.param4.Parameter2;
import blob.d5.Option;

public final class RescaledCurve extends Parameter2 {

    public static Parameter2 createRescaled(Parameter2 source, float rangeA, float rangeB) {
        // A null source or the full 0..1 range needs no wrapper, so the source itself is returned.
        // Reversed bounds are swapped so the span is not negative.
        if (source == null || (rangeA == 0 && rangeB == 1)) return source;
        if (rangeA > rangeB) {
            return new RescaledCurve(source, rangeB, rangeA);
        }
        return new RescaledCurve(source, rangeA, rangeB);
    }

    public final Parameter2 source;
    public final float offset, span;

    public RescaledCurve(Parameter2 source, float lo, float hi) {
        super(source.step);
        this.source = source;
        this.offset = lo;
        this.span = hi - lo;
        // Equals source.step / span, so one step here covers one source step. Example: source step
        // 0.01 and range 0.2..0.7 give 1 / (100 * 0.5) = 0.02.
        this.step = (float) (1.0 / (1.0 / source.step * this.span));
    }

    @Override
    public final float getDefaultValue() {
        return this.source.getDefaultValue();
    }

    @Override
    public final Option getOptionAt(int index) {
        return this.source.getOptionAt(index);
    }

    @Override
    public final Option[] getOptions() {
        return this.source.getOptions();
    }

    @Override
    public final int getOptionIndex() {
        return this.source.getOptionIndex();
    }

    @Override
    public final float toLinear(float actualValue) {
        return (this.source.toLinear(actualValue) - this.offset) / this.span;
    }

    @Override
    public final float fromLinear(float linearFraction) {
        float mapped = linearFraction * this.span + this.offset;
        return this.source.fromLinear(mapped);
    }

    @Override
    public final float normalize(float actualValue) {
        // Example: on 0.2..0.7, a source fraction of 0.45 becomes (0.45 - 0.2) / 0.5 = 0.5, and
        // denormalize reverses it. A zero span divides by zero.
        return (this.source.normalize(actualValue) - this.offset) / this.span;
    }

    @Override
    public final float denormalize(float normalizedFraction) {
        float mapped = normalizedFraction * this.span + this.offset;
        return this.source.denormalize(mapped);
    }

    @Override
    public final String formatNumber(float value) {
        // Formatting takes a fraction of this curve, so it is mapped into the source's range
        // first.
        float mapped = value * this.span + this.offset;
        return this.source.formatNumber(mapped);
    }

    @Override
    public final String formatValue(float value) {
        float mapped = value * this.span + this.offset;
        return this.source.formatValue(mapped);
    }

    @Override
    public final String getUnit() {
        return this.source.getUnit();
    }

    @Override
    public final String getUnitSuffix() {
        return this.source.getUnitSuffix();
    }

    @Override
    public final float snapToGrid(float rawValue) {
        return this.source.snapToGrid(rawValue);
    }
}
