package blob.strip;

import blob.binding7.Slot;
import blob.wing.ForwardingSource;

/**
 * Shows a stored index as a flag: true while the index differs from offValue. Writing false
 * stores offValue, writing true stores onValue.
 */
public final class SlotValue extends ForwardingSource<Boolean, Integer> {
    public final int offValue;
    public final int onValue;

    public SlotValue(Slot<Integer> source, int offValue, int onValue) {
        super(source);
        this.offValue = offValue;
        this.onValue = onValue;
    }

    @Override
    public Boolean fromSource(Integer value) {
        return value != null && value != offValue;
    }

    @Override
    public Integer toSource(Boolean value) {
        return value ? onValue : offValue;
    }
}
