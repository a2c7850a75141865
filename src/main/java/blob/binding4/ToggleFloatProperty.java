/*
 * Presents a Boolean slot as a float, onValue for true and 0 for false, and maps a float back to
 * true only when it equals onValue exactly. getParameter builds a two-option ToggleChoice whose
 * unit comes from the source parameter, or "On/Off" when the source has none.
 */
package blob.binding4;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.wing.ForwardingSource;

public final class ToggleFloatProperty extends ForwardingSource {
    public final float onValue;
    public final String defaultName = "On/Off";

    public ToggleFloatProperty(float onValue, Slot source) {
        super(source);
        this.onValue = onValue;
    }

    public ToggleFloatProperty(Slot source) {
        this(1.0f, source);
    }

    @Override
    public final Object fromSource(Object value) {
        return ((Boolean) value) ? this.onValue : 0.0f;
    }

    @Override
    public final Object toSource(Object value) {
        // Uses exact float comparison, so with onValue 1.0 the value 0.999f maps to false.
        return ((Float) value) == this.onValue;
    }

    @Override
    public final Parameter2 getParameter() {
        Parameter2 sourceParameter = this.source.getParameter();
        String unit = sourceParameter != null ? sourceParameter.getUnit() : this.defaultName;
        return new ToggleChoice(this.onValue, unit);
    }

    public static final class ToggleChoice extends SteppedSlider {
        public final float onValue;

        public ToggleChoice(float onValue, String unit) {
            // The option numbers are cast to int, so a fractional onValue such as 2.5 is listed as
            // 2, while normalize still compares against 2.5.
            super(unit, new Option[]{new Option("Off", (int) 0.0F, (int) 0.0F), new Option("On", (int) onValue, (int) onValue)});
            this.onValue = onValue;
        }

        @Override
        public final float toLinear(float value) {
            // The linear mapping reuses the same two-point normalization in both directions.
            return this.normalize(value);
        }

        @Override
        public final float fromLinear(float value) {
            return this.denormalize(value);
        }

        @Override
        public final float normalize(float value) {
            // Any value other than onValue normalizes to 0, and denormalize maps only exactly 1.0
            // back to onValue, so 0.6 gives 0.
            return value == this.onValue ? 1.0f : 0.0f;
        }

        @Override
        public final float denormalize(float value) {
            return value == 1.0f ? this.onValue : 0.0f;
        }
    }
}
