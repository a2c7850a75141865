package blob.mixer;

import blob.binding7.Slot;

/**
 * Status entry of the quick gang of ChannelGanging.
 */
public final class QuickGangLinkEntry extends StatusEntry {
    public QuickGangLinkEntry(Slot<Boolean> state, String label, String icon) {
        super(state, label, icon);
    }
}
