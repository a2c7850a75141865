package blob.mixer;

import blob.binding7.Slot;

/**
 * Status entry of the wireless device manager.
 */
public final class WirelessEntry extends StatusEntry {
    public WirelessEntry(Slot<Boolean> state, String label, String icon) {
        super(state, label, icon);
    }
}
