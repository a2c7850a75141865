/*
 * A value holder registered under a path that hands out typed views of its own value. Toggle
 * builders wrap it in a ThresholdBinding with an OnOffStates parameter, ranged builders create a
 * UnitCurve or a SteppedCurve and wrap it in a FloatValueBinding, and choice builders wrap it in
 * an IntValueBinding. Each view reads this holder through a ConverterRegistry converter and
 * reports the parameter it was built with.
 */
package blob.binding4;

import blob.convert.Converter;
import blob.d5.Option;
import blob.levels.OffsetChoiceParam;
import blob.convert.ConverterRegistry;
import blob.param.curve.SteppedCurve;
import blob.param.curve.UnitCurve;
import blob.dispatch2.Registry;
import blob.dispatch2.Sink;
import blob.pref.ValueHolder;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.wing.ForwardingSource;

public class PropertyFactory extends ValueHolder<Object> {
    public PropertyFactory(Registry target, String path, Number init) {
        super(target, path, init, ConverterRegistry.identityConverter);
    }

    public Slot createToggle(int onValue, String label) {
        OnOffStates states = new OnOffStates(label, onValue);
        return wrapState(states, onValue);
    }

    public Slot wrapState(OnOffStates states, int onValue) {
        // Off is fixed at 0, so any nonzero number reads as on, and writing true stores onValue;
        // e.g. after createToggle(3, ...) the value 2 reads as on and writing true stores 3.
        return new ThresholdBinding(this, states, 0, onValue);
    }

    public FloatValueBinding bindInfo(Parameter2 info) {
        return new FloatValueBinding(this, info);
    }

    public FloatValueBinding createRangedParam(String name, float min, float max, float init, boolean linear, String precision, int decimals, float step, int units) {
        ScaledParameter param;
        // linear selects a UnitCurve and otherwise a SteppedCurve; both get the same range,
        // initial value, decimals and precision, and step goes into the curve's current field.
        if (linear) {
            UnitCurve curve = new UnitCurve(min, max, init, decimals, precision);
            curve.current = step;
            param = curve;
        } else {
            SteppedCurve curve = new SteppedCurve(min, max, init, decimals, precision);
            curve.current = step;
            param = curve;
        }
        // units becomes the parameter's selectedIndex, and name becomes its unit, not a label.
        param.selectedIndex = units;
        param.unit = name;
        return new FloatValueBinding(this, param);
    }

    /**
     * createFloat and ranged give the same float view as createRangedParam, and toggle the same
     * switch as createToggle, under the names that the effect modules call.
     */
    public FloatValueBinding createFloat(String name, float min, float max, float init, boolean linear, String precision, int decimals, float step, int units) {
        return createRangedParam(name, min, max, init, linear, precision, decimals, step, units);
    }

    public FloatValueBinding ranged(String name, float min, float max, float init, boolean linear, String precision, int decimals, float step, int units) {
        return createRangedParam(name, min, max, init, linear, precision, decimals, step, units);
    }

    public Slot toggle(int onValue, String label) {
        return createToggle(onValue, label);
    }

    /**
     * Same as createRangedParam with units set to 0.
     */
    public Slot<Float> createParam(String name, float min, float max, float init, boolean linear, String precision, int decimals, float step) {
        return createRangedParam(name, min, max, init, linear, precision, decimals, step, 0);
    }

    public IntValueBinding createSelectEffect(final String s, final String[] array, final int current) {
        // The labels become options through Option.fromLabels, and current is handed to
        // OffsetChoiceParam unchanged.
        final OffsetChoiceParam choice = new OffsetChoiceParam(s, Option.fromLabels(array), current);
        return new IntValueBinding(this, choice);
    }

    public FloatValueBinding createGainParam(final String key) {
        // Passes key as the unit name, with a stepped range of 1 to 20, no decimals and step 0.
        return this.createRangedParam(key, 1.0f, 20.0f, 0.1f, false, "", 0, 0.0f, 0);
    }

    public FloatValueBinding createLevelParam(final String key) {
        // Like createGainParam, but over 0 to 10 with step 0.5.
        return this.createRangedParam(key, 0.0f, 10.0f, 0.1f, false, "", 0, 0.5f, 0);
    }

    public Slot<Integer> bindInteger(Parameter2 info) {
        return new IntValueBinding(this, info);
    }

    // Not usable; always throws.
    public PropertyFactory() {
        super(null);
        throw null;
    }

    public PropertyFactory(Sink target, String path, Object init, Converter converter) {
        super(target, path, init, converter);
    }

    /**
     * Float view: fromSource ignores its argument and converts the holder's current value with
     * objectConverter.
     */
    public static final class FloatValueBinding extends ForwardingSource {
        public final Parameter2 info;

        public FloatValueBinding(Slot<Object> source, Parameter2 info) {
            super(source);
            this.info = info;
        }

        @Override
        public final Object fromSource(Object value) {
            Object current = source.get();
            return ConverterRegistry.objectConverter.convert(current);
        }

        @Override
        public final Object toSource(Object value) {
            // Only a Float can be written; any other type throws ClassCastException.
            return (Float) value;
        }

        @Override
        public final Parameter2 getParameter() {
            return info;
        }
    }

    /**
     * Integer view, built the same way as FloatValueBinding but converting with intConverter and
     * accepting only Integer writes.
     */
    public static final class IntValueBinding extends ForwardingSource {
        public final Parameter2 info;

        public IntValueBinding(PropertyFactory source, Parameter2 info) {
            super(source);
            this.info = info;
        }

        @Override
        public final Object fromSource(Object value) {
            Object current = source.get();
            return ConverterRegistry.intConverter.convert(current);
        }

        @Override
        public final Object toSource(Object value) {
            return (Integer) value;
        }

        @Override
        public final Parameter2 getParameter() {
            return info;
        }
    }

    // True whenever the source holds a number other than offValue.
    public static final class ThresholdBinding extends ForwardingSource {
        public final Parameter2 info;
        public final int offValue;
        public final int onValue;

        public ThresholdBinding(PropertyFactory source, Parameter2 info, int offValue, int onValue) {
            super(source);
            this.info = info;
            this.offValue = offValue;
            this.onValue = onValue;
        }

        @Override
        public final Object fromSource(Object value) {
            // Reads the holder directly, and null or non-numeric values count as off.
            Object current = source.get();
            if (current == null) {
                return Boolean.FALSE;
            }
            if (current instanceof Integer) {
                return ((Integer) current) != offValue;
            }
            if (current instanceof Float) {
                // The Float is compared with offValue widened to float, so 0.5f with offValue 0
                // reads as on.
                return ((Float) current) != offValue;
            }
            return Boolean.FALSE;
        }

        @Override
        public final Object toSource(Object value) {
            // Writes the exact on or off number, so the value read back matches what was written
            // unless onValue equals offValue.
            return ((Boolean) value) ? onValue : offValue;
        }

        @Override
        public final Parameter2 getParameter() {
            return info;
        }
    }
}
