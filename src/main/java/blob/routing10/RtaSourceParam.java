/*
 * Holds the source index under "/-stat/rtasource" and keeps it consistent with an enabled flag and
 * an action holder. A raw index at or above 98 means the flag is on, and the stored value is the
 * index minus 98. When a change arrives with a path, 98 is added back if the flag is on before the
 * value goes to the action holder. Because it listens to the flag, toggling the flag resends the
 * current index.
 */
package blob.routing10;

import blob.d5.SteppedSlider;
import blob.console5.ControlHelpers;
import blob.convert.ConverterRegistry;
import blob.dispatch2.Registry;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.pref.ValueHolder;

public final class RtaSourceParam extends ValueHolder implements Callback {
    public final SteppedSlider slider;
    public final ValueHolder action;
    public final ValueHolder enabled;

    public RtaSourceParam(Registry parent, SteppedSlider slider, ValueHolder action, ValueHolder enabled) {
        super(parent, "/-stat/rtasource", Integer.valueOf(0), ConverterRegistry.intConverter);
        this.slider = slider;
        this.action = action;
        this.enabled = enabled;
        enabled.addListener(this);
    }

    @Override
    public final void onValueChanged(Object newValue, Object path) {
        // Changes with a null path are ignored; only changes with a path resend the stored value
        // through transfer.
        if (path == null) {
            return;
        }
        // The stored value must be an Integer, or this cast throws.
        transfer((Integer) this.value, path, this);
    }

    // The enabled flag shifts source indices by 98.
    @Override
    public final void transfer(Object value, Object path, Slot slot) {
        Integer value2 = (Integer) value;
        ValueHolder enabledHolder = this.enabled;
        // With a null path the flag is set from the raw value first and then read: 101 sets it
        // true and stores 3, while 5 sets it false and stores 5.
        if (path == null) {
            ControlHelpers.setIfChanged(value2.intValue() >= 98, null, enabledHolder);
            super.transfer(((Boolean) enabledHolder.value).booleanValue() ? Integer.valueOf(value2.intValue() - 98) : value2, null, null);
            return;
        }
        int index = value2;
        // With a path and the flag on, index 3 sends 101 to the action holder, and the plain 3 is
        // still stored locally.
        int target = ((Boolean) enabledHolder.value).booleanValue() ? index + 98 : index;
        ValueHolder actionHolder = this.action;
        actionHolder.transfer(target, path, actionHolder);
        super.transfer(value2, null, slot);
    }

    @Override
    public final Parameter2 getParameter() {
        // The slider built by SourceRouting supplies this value's parameter.
        return this.slider;
    }
}
