/*
 * Integer holder that mirrors two boolean slots as one state: 1 when enabled, 2 when USB, 0
 * otherwise. Setting it from outside writes both flags with itself as the source. A flag change
 * from elsewhere recomputes the state, with USB taking precedence. Marking both paths with this as
 * source keeps the flag writes and the recompute from triggering each other.
 */
package blob.sections;

import blob.param4.Parameter2;
import blob.pref.ValueHolder;
import blob.scales.SignalSourceList;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class TriStateSwitch extends ValueHolder<Integer> implements Callback<Boolean> {

    public final SignalSourceList.SignalSourceProvider source;
    public final Slot<Boolean> enabledFlag;
    public final Slot<Boolean> usbFlag;

    /**
     * When the source is not this switch, a null state throws on unboxing.
     */
    public final void set(Integer state, Object source) {

        if (source != this) {
            int mode = state;
            Slot<Boolean> enabledFlag = this.enabledFlag;
            Slot<Boolean> usbFlag = this.usbFlag;


            // Any value other than 1 or 2, out-of-range numbers included, clears both flags, yet
            // the value itself is still passed to super.set, so 5 is stored as 5.
            if (mode != 1) {
                if (mode != 2) {
                    usbFlag.set(Boolean.FALSE, this);
                    enabledFlag.set(Boolean.FALSE, this);
                } else {
                    enabledFlag.set(Boolean.FALSE, this);
                    usbFlag.set(Boolean.TRUE, this);
                }
            } else {
                enabledFlag.set(Boolean.TRUE, this);
                usbFlag.set(Boolean.FALSE, this);
            }

        }

        super.set(state, source);
    }

    @Override
    public final void onValueChanged(Boolean value, Object source) {
        if (source == this) {
            return;
        } else {
            // Both flags true reads as state 2.
            if (usbFlag.get()) {
                this.set(2, this);
            } else {
                boolean value1 = enabledFlag.get();
                this.set(value1 ? 1 : 0, this);
            }
        }
    }


    @Override
    public final Parameter2 getParameter() {
        return source.getLabel();
    }

    public TriStateSwitch(
            Slot<Boolean> enabledFlag, Slot<Boolean> usbFlag, SignalSourceList.SignalSourceProvider source) {
        super(0);
        this.source = source;
        this.enabledFlag = enabledFlag;
        this.usbFlag = usbFlag;
        // The state starts at 0 without reading the flags, so it matches them only after the first
        // flag change or set.
        enabledFlag.addListener(this);
        usbFlag.addListener(this);
    }
}
