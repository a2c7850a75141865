/*
 * Titled, ordered group of labelled boolean toggles. The entries list starts empty and the caller
 * fills it, as PresetManager.buildGroups does.
 */
package blob.presets7;

import java.util.ArrayList;

import blob.param2.BooleanParam;
import blob.binding7.Slot;

public final class PresetGroup {
    public final String title;
    public final int order;
    public final ArrayList<Entry> entries = new ArrayList<>();

    public PresetGroup(String title, int order) {
        this.title = title;
        this.order = order;
    }

    public static final class Entry {
        public final String label;
        /**
         * Declared as a Slot of Boolean, but the constructor only takes a BooleanParam.
         */
        public final Slot<Boolean> enabled;

        public Entry(String label, BooleanParam slot) {
            this.label = label;
            this.enabled = slot;
        }
    }
}
