/*
 * Adapts a source slot to another value form, with the integer mode set at construction choosing
 * the conversion. Mode 0 merges a value slot with a second mode slot held in data. Mode 1 maps a
 * stored integer to a Boolean with help from a BandSectionController, and mode 2 turns an integer
 * into a text label. Unmatched modes fall to the superclass in every method except fromSource.
 */
package blob.effects;

import blob.param2.IntParam;
import blob.eqsetup.BandSectionController;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

public final class ValueBinding extends ForwardingSource {
    public final int mode;
    public final Object data;

    public ValueBinding(Slot link) {
        super(link);
        // The one-slot form uses mode 2 with no label array, so get takes labels from the
        // parameter's options.
        mode = 2; data = null;
    }

    @Override
    public Object get() {
        switch (mode) {
        default:
            return super.get();
        case 2:
            int val = (Integer) source.get();
            String[] labels = (String[]) this.data;
            // With a label array, an out-of-range index gives an empty string, e.g. index 3
            // against two labels.
            return labels == null ? source.getParameter().getOptionAt(val).getValue() : val >= 0 && val < labels.length ? labels[val] : "";
        }
    }

    @Override
    public void set(Object key, Object value) {
        switch (mode) {
        default: super.set(key, value); return;
        case 0:
            int idx = (Integer) key;
            Slot slot = (Slot) this.data;
            // Keys of 1000 and above select a mode, so 1002 stores 2 in the mode slot. Lower keys
            // are direct values: they first switch the mode slot to 3 unless it already holds 3,
            // then are written to the source.
            if (idx >= 1000) {
                slot.set(idx - 1000, value);
            } else {
                int state = ((Integer) slot.get()).intValue();
                if (state != 3) {
                    slot.set(3, value);
                }
                source.set(idx, value);
            }
            return;
        case 2:
            String label = (String) key;
            return;
        }
    }

    @Override
    public void update(Object label, Object source) {
        switch (mode) {
        default: super.update(label, source); return;
        case 2:
            String strLabel = (String) label;
            return;
        }
    }

    @Override
    public void register() {
        switch (mode) {
        default: super.register(); return;
        case 0:
            // The binding also listens to the mode slot so that mode changes reach it; unregister
            // removes both listeners in the same order.
            super.register();
            ((Slot)data).addListener(this);
            return;
        }
    }

    @Override
    public void unregister() {
        switch (mode) {
        default: super.unregister(); return;
        case 0:
            super.unregister();
            ((Slot)data).removeListener(this);
            return;
        }
    }

    @Override
    public Object toSource(Object obj) {
        switch (mode) {
        default:
            return super.toSource(obj);
        case 1:
            // false gives 0; true gives 2 when the controller's toggle is on, and 1 otherwise.
            return ((Boolean) obj) ?
                    ((BandSectionController)this.data).enabledToggle.get() ? 2 : 1 : 0;
        case 2:
            String text = (String) obj;
            return null;
        }
    }

    @Override
    public final Object fromSource(Object val) {
        switch (mode) {
        case 1:
            return ((Integer)val).intValue() != 0;
        case 0:
            Integer index = (Integer) val;
            int mode = ((Integer) ((Slot)data).get()).intValue();
            // The reverse of set: mode slot 3 yields the source's current value, and any other
            // state s yields s + 1000, so state 1 reads as 1001.
            return mode == 3 ? (Integer) source.get() : Integer.valueOf(mode + 1000);
        default:
            Integer value = (Integer) val;
            return null;
        }
    }

    public ValueBinding(IntParam param, BandSectionController controller) {
        super(param);
        mode = 1; data = controller;
    }

    public ValueBinding(Slot source, Object extra, int mode) {
        super(source);
        this.mode = mode;
        this.data = extra;
    }
}
