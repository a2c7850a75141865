/*
 * Base for preset holders. It owns an observable entry list and the mixer context, and leaves
 * adding and replacing entries to subclasses. nextAvailableId picks the id for a new entry,
 * depending on whether it is quick.
 */
package blob.presets7;

import java.util.ArrayList;
import java.util.HashSet;

import blob.observable.ObservableList;
import blob.mixsession.MixerBase;

public abstract class PresetCollection {
   protected final ObservableList<PresetEntry> items;
   protected final MixerBase<?> context;

    public PresetCollection(MixerBase<?> owner) {
        ObservableList<PresetEntry> list = new ObservableList<>();
        this.items = list;
        this.context = owner;
    }

    // Quick presets take the lowest free id; others continue after the last non-quick one.
    public final int nextAvailableId(boolean isQuick) {
        if (isQuick) {
            HashSet<Integer> slots = new HashSet<>();
            ArrayList<PresetEntry> entries = this.items;
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0, entriesSize = entries.size(); i < entriesSize; i++) {
                PresetEntry preset = entries.get(i);
                if (preset.isQuick()) {
                    slots.add(preset.getId());
                }
            }
            // With n distinct quick ids, at least one of 0..n is free, so the loop always returns.
            // For ids {0,1,3} the limit is 4, and checking 0, 1, 2 returns 2.
            int limit = slots.size() + 1;
            for (int id = 0; id <= limit; id++) {
                if (!slots.contains(id)) {
                    return id;
                }
            }
        } else if (!this.items.isEmpty()) {
            // The scan runs from the end in list order, so it uses the last non-quick entry by
            // position, not the largest id. For ids 7 then 2 it returns 3.
            for (int i = this.items.size() - 1; i >= 0; i--) {
                PresetEntry entry = this.items.get(i);
                if (!entry.isQuick()) {
                    return entry.getId() + 1;
                }
            }
        }
        // An empty list, or a list with no non-quick entry, gives 0.
        return 0;
    }

    public abstract void addItem(PresetEntry item);

    public abstract void setItem(int index, PresetEntry entry);
}
