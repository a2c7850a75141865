package blob.mixer;

import blob.binding7.Slot;

/**
 * Status entry of the SuperRack connection.
 */
public final class SuperRackEntry extends StatusEntry {
    public SuperRackEntry(Slot<Boolean> state, String label, String icon) {
        super(state, label, icon);
    }
}
