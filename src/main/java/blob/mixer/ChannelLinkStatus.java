package blob.mixer;

import blob.binding7.Slot;
import blob.pref.ValueHolder;

/**
 * Flags of the mixer's own channel links and quick gang, as the app status group shows them. A
 * console driver that reads these states from the mixer sets them; each flag's key is its label.
 */
public final class ChannelLinkStatus {
    public final ValueHolder<Boolean> linkActive = new ValueHolder<>(null, "Mixer Channel Links active", Boolean.FALSE, null);
    public final ValueHolder<Boolean> quickGangActive = new ValueHolder<>(null, "Mixer Quick Gang active", Boolean.FALSE, null);

    public Slot<Boolean> getLinkBinding() {
        return linkActive;
    }

    public Slot<Boolean> getQuickGangBinding() {
        return quickGangActive;
    }

    /** Clears both flags when the session that set them ends. */
    public void reset(Object source) {
        linkActive.set(Boolean.FALSE, source);
        quickGangActive.set(Boolean.FALSE, source);
    }
}
