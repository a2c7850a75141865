/*
 * Builds parameter bindings for effects: threshold slots from on/off states, and FloatValueBinding
 * wrappers around IntegerRange parameters, each bound back to this factory.
 */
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
        // Both ends come from encodeFloat16 of the imported blob.devson.ValueCodec, which shadows
        // this package's ValueCodec inside this file.
        final int from = ValueCodec.encodeFloat16(0);
        final int to = ValueCodec.encodeFloat16(value);
        return new ThresholdBinding(this, states, from, to);
    }

    @Override
    public final FloatValueBinding createRangedParam(String key, float min, float max, float step, boolean readOnly, String unit, int flags, float init, int index) {
        // Read-only ranges get no binding, so callers receive null; otherwise index becomes the
        // parameter's selectedIndex.
        if (readOnly) {
            return null;
        } else {
            final ScaledParameter parameter = new IntegerRange(min, max, step, unit, flags, key, init);
            parameter.selectedIndex = index;
            return new FloatValueBinding(this, parameter);
        }
    }

    public final FloatValueBinding createDbEffect(final float min, final float max, final float step, final float def, final int flags, final String unit) {
        // The plain bounds and their encodeFloat256 forms both go to IntegerRange. def then
        // becomes the current value, and the caller's unit is stored after construction.
        final ScaledParameter parameter = new IntegerRange(
                min,
                max,
                ValueCodec.encodeFloat256(min),
                ValueCodec.encodeFloat256(max),
                step,
                " dB",
                flags
        );
        parameter.current = def;
        parameter.unit = unit;
        return new FloatValueBinding(this, parameter);
    }

    public EffectFactory(final Registry registry, final String s, final Number n) {
        super(registry, s, n);
    }
}
