package org.dranevik.mixingstation.core.settings.global;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Keeps favourites at the front, followed by at most 10 non-favourites with the most recent first.
 */
public class MixerConnectionHistory {
    @FieldBinding("mixers")
    public List<MixerConnectionSettings> entries = new ArrayList<>();

    /**
     * An entry matches when consoleId, hostname and tunnelMode are equal (null-safe) and
     * mixTargets hold the same values, ignoring order. A matching favourite stays where it is. A
     * matching non-favourite is moved, keeping the old object, so the new entry's name and
     * extraSettings are dropped.
     */
    public final void addEntry(MixerConnectionSettings newEntry) {
        for (final MixerConnectionSettings oldEntry : this.entries) {
            if (oldEntry.consoleId == newEntry.consoleId
                    && oldEntry.mixTargets.containsAll(newEntry.mixTargets)
                    && newEntry.mixTargets.containsAll(oldEntry.mixTargets)
                    && Objects.equals(newEntry.tunnelMode, oldEntry.tunnelMode)
                    && Objects.equals(newEntry.hostname, oldEntry.hostname)) {
                if (oldEntry.isFavorite) {
                    return;
                }
                // remove from list and add again at new location
                this.entries.remove(oldEntry);
                this.insertEntry(oldEntry);
                return;
            }
        }

        this.insertEntry(newEntry);
    }

    /**
     * Inserts favorites at the front and non favorites before the first non favorite entry,
     * then limits the number of non favorite entries.
     * Favorites are not limited by their size, just by the user.
     * @param newEntry The new entry to add
     */
    public final void insertEntry(MixerConnectionSettings newEntry) {
        if (newEntry.isFavorite) {
            // The newest favourite goes first, ahead of older favourites.
            this.entries.add(0, newEntry);
            trimEntries();
        }
        else {
            // Puts the entry in front of the first non-favourite. If the list holds only
            // favourites, the entry is appended at the end.
            for (int i = 0, size = this.entries.size(); i < size; i++) {
                final MixerConnectionSettings test = this.entries.get(i);
                if (!test.isFavorite) {
                    this.entries.add(i, newEntry);
                    trimEntries();
                    return;
                }
            }
            this.entries.add(newEntry);
            trimEntries();
        }
    }

    /**
     * Walks the list in order and removes every non-favourite after the tenth. Favourites are
     * never removed. Example: with 12 non-favourites, the 11th and 12th are dropped.
     */
    public final void trimEntries() {
        Iterator<MixerConnectionSettings> iter = this.entries.iterator();
        int counter = 0;
        int MAX_SIZE = 10;
        while (iter.hasNext()) {
            MixerConnectionSettings conn = iter.next();
            if (!conn.isFavorite) {
                ++counter;
                if (counter > MAX_SIZE) {
                    iter.remove();
                }
            }
        }
    }
}
