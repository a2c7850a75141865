/*
 * Presents a Boolean slot as an int: true maps to trueValue and false to falseValue, and an int
 * maps back to true only when it equals trueValue. When no Parameter2 is given, getParameter
 * builds a two-option stepped slider from those two values.
 */
package blob.binding4;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.wing.ForwardingSource;

public final class BooleanIntProperty extends ForwardingSource {
    public final int trueValue;
    public final int falseValue;
    public final Parameter2 info;

    public BooleanIntProperty(Slot<Boolean> source, int trueValue, int falseValue, Parameter2 info) {
        super(source);
        this.trueValue = trueValue;
        this.falseValue = falseValue;
        this.info = info;
    }

    /**
     * Defaults to 1 for true and 0 for false, with no info, so getParameter builds its slider.
     */
    public BooleanIntProperty(Slot source) {
        this(source, 1, 0, null);
    }

    @Override
    public final Object fromSource(Object value) {
        return ((Boolean) value) ? this.trueValue : this.falseValue;
    }

    @Override
    public final Object toSource(Object value) {
        // Any other integer maps to false; e.g. with the defaults 1 and 0, the value 5 gives
        // false.
        return ((Integer) value) == this.trueValue;
    }

    @Override
    public final Parameter2 getParameter() {
        Parameter2 ownInfo = this.info;
        if (ownInfo != null) return ownInfo;
        Parameter2 sourceParameter = this.source.getParameter();
        // The "On/Off" fallback is used only when the source has no parameter, and a new slider is
        // built on each call.
        String unit = sourceParameter != null ? sourceParameter.getUnit() : "On/Off";
        Option[] options = new Option[]{new Option("Off", this.falseValue, this.falseValue),
                                        new Option("On", this.trueValue, this.trueValue)};
        return new SteppedSlider(unit, options);
    }
}
