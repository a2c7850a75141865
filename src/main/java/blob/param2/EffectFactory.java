package blob.param2;

import blob.binding4.OnOffStates;
import blob.binding4.PropertyFactory;
import blob.devson.ValueCodec;
import blob.dispatch2.Registry;
import blob.levels.OffsetChoiceParam;
import blob.levels.IntegerRange;
import blob.d5.Option;
import blob.param4.ScaledParameter;
import blob.binding7.Slot;

public final class EffectFactory extends PropertyFactory {

    @Override
    public final Slot wrapState(final OnOffStates states, final int value) {
        // The range runs from the float16 encoding of 0 to that of value.
        final int from = ValueCodec.encodeFloat16(0);
        final int to = ValueCodec.encodeFloat16(value);
        return new ThresholdBinding(this, states, from, to);
    }

    @Override
    public final FloatValueBinding createRangedParam(String key, float min, float max, float step, boolean logarithmic, String unit, int flags, float init, int index) {
        // A true flag asks for a logarithmic range (as the effect modules' Hz, kHz and time
        // ranges do), which the base class builds as a UnitCurve.
        if (logarithmic) {
            return super.createRangedParam(key, min, max, step, true, unit, flags, init, index);
        } else {
            final ScaledParameter parameter = new IntegerRange(min, max, step, unit, flags, key, init);
            parameter.selectedIndex = index;
            return new FloatValueBinding(this, parameter);
        }
    }

    public final FloatValueBinding createDbEffect(final float min, final float max, final float step, final float def, final int flags, final String unit) {
        // The encoded min and max are passed alongside the plain ones, and the " dB" unit given
        // here is replaced at the next step.
        final ScaledParameter parameter = new IntegerRange(
                min,
                max,
                ValueCodec.encodeFloat256(min),
                ValueCodec.encodeFloat256(max),
                step,
                " dB",
                flags
        );
        // current starts at def, and the caller's unit wins over " dB".
        parameter.current = def;
        parameter.unit = unit;
        return new FloatValueBinding(this, parameter);
    }

    public final IntValueBinding createSelectEffect(final String s, final String[] array, final int current) {
        final OffsetChoiceParam choice = new OffsetChoiceParam(s, Option.fromLabels(array), current);
        return new IntValueBinding(this, choice);
    }

    public final FloatValueBinding createGainParam(final String key) {
        // Range 1 to 20 in 0.1 steps, with an initial value of 0.
        return this.createRangedParam(key, 1.0f, 20.0f, 0.1f, false, "", 0, 0.0f, 0);
    }

    public final FloatValueBinding createLevelParam(final String key) {
        // Range 0 to 10 in 0.1 steps, starting at 0.5.
        return this.createRangedParam(key, 0.0f, 10.0f, 0.1f, false, "", 0, 0.5f, 0);
    }

    /** 0 to 100 % in steps of step (mix, depth, feedback and the like). */
    public final FloatValueBinding percentParam(final float step, final String key) {
        return this.createRangedParam(key, 0.0f, 100.0f, step, false, " %", 0, 0.0f, 0);
    }

    /** -100 to 100 around the centre in steps of step (pan, balance, left/right offset). */
    public final FloatValueBinding pan(final float step, final String key) {
        return this.createRangedParam(key, -100.0f, 100.0f, step, false, "", 0, 0.0f, 0);
    }

    /** Low cut, 10 to 500 Hz on a logarithmic scale. */
    public final FloatValueBinding loCut(final String key) {
        return this.createRangedParam(key, 10.0f, 500.0f, 50.0f, true, " Hz", 0, 0.0f, 0);
    }

    /** High cut, 200 Hz to 20 kHz on a logarithmic scale. */
    public final FloatValueBinding hiCut(final String key) {
        return this.createRangedParam(key, 200.0f, 20000.0f, 50.0f, true, " Hz", 0, 0.0f, 0);
    }

    /** Pre delay and other short times, 0 to 200 ms in 2 ms steps. */
    public final FloatValueBinding createTimeParam(final String key) {
        return this.createRangedParam(key, 0.0f, 200.0f, 2.0f, false, " ms", 0, 0.0f, 0);
    }

    public EffectFactory(final Registry registry, final String s, final Number n) {
        super(registry, s, n);
    }
}
