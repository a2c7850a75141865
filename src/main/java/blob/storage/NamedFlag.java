/*
 * Pairs a display label with a boolean slot, both fixed at construction.
 */
package blob.storage;

import blob.binding7.Slot;

public final class NamedFlag {
    public final String label;
    public final Slot<Boolean> enabled;

    public NamedFlag(String s, Slot<Boolean> slot) {
        label = s;
        enabled = slot;
    }
}
