package blob.mixer;

import blob.binding7.Slot;

/**
 * Status entry of the app's own channel links (ChannelGanging).
 */
public final class GangLinkEntry extends StatusEntry {
    public GangLinkEntry(Slot<Boolean> state, String label, String icon) {
        super(state, label, icon);
    }
}
