package blob.selection;

import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Keeps one slot of a group of assignment flags exclusive: when its own slot turns on, every other
 * slot of the group that is on is turned off, with the same origin.
 */
public final class GroupSelectionListener implements Callback<Boolean> {

    public final Slot<Boolean>[] group;
    public final Slot<Boolean> own;

    public GroupSelectionListener(Slot<Boolean>[] group, Slot<Boolean> own) {
        this.group = group;
        this.own = own;
    }

    @Override
    public void onValueChanged(Boolean value, Object source) {
        if (!Boolean.TRUE.equals(value)) return;
        for (Slot<Boolean> slot : group) {
            if (slot != own && Boolean.TRUE.equals(slot.get())) {
                slot.set(false, source);
            }
        }
    }
}
