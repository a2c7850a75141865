package blob.actions;

import blob.binding7.Slot;
import blob.listeners.IntValueListener;

/**
 * Click target that stores its own index in a shared selection slot, so that a row of buttons
 * selects one entry each.
 */
public final class SelectIndexAction implements IntValueListener {
    public final int index;
    public final Slot<Integer> selection;

    public SelectIndexAction(int index, Slot<Integer> selection) {
        this.index = index;
        this.selection = selection;
    }

    @Override
    public void onIntValue(int value) {
        this.selection.set(this.index, this);
    }
}
