package blob.mixer;

import blob.binding7.Slot;

/**
 * One optional icon of the app status group: the icon key, the label offered in the status list,
 * the flag that makes it active and the flag that lights it (null keeps it lit).
 */
public class StatusEntry {
    public final Slot<Boolean> state;
    public final String label;
    public final String icon;
    public Slot<Boolean> enabledSource;

    public StatusEntry(Slot<Boolean> state, String label, String icon) {
        this.state = state;
        this.label = label;
        this.icon = icon;
    }
}
