package blob.proto;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A sorted map that keeps up to 16 entries in a sorted array and moves any further entries into
 * an overflow {@link TreeMap}.
 */
public class SmallSortedMap extends AbstractMap {

    public static final int ZERO = 0;

    /**
     * An invariant of this structure is that every entry in entries[i] is always smaller than every
     * entry in entries[j] for any j>i.
     */
    public Object[] entries = null;
    /**
     * Entries that do not fit into the array.
     */
    public Map overflow = Collections.EMPTY_MAP;
    /**
     * Descending view of {@link #overflow}.
     */
    public Map reverseOverflow = Collections.EMPTY_MAP;

    public boolean immutable;

    /**
     * Makes this map immutable. Future calls to mutate it will throw.
     */
    public void makeImmutable() {
        if (!immutable) {
            overflow = overflow.isEmpty()
                    ? Collections.EMPTY_MAP
                    : Collections.unmodifiableMap(overflow);
            reverseOverflow = reverseOverflow.isEmpty()
                    ? Collections.EMPTY_MAP
                    : Collections.unmodifiableMap(reverseOverflow);
            immutable = true;
        }
    }

    /**
     * Returns the entries held in the overflow map.
     */
    public final Set overflowEntrySet() {
        if (overflow.isEmpty()) {
            return Collections.EMPTY_SET;
        }
        return overflow.entrySet();
    }

    @Override
    public final void clear() {
        checkMutable();
        if (this.entryCount != 0) {
            this.entries = null;
            this.entryCount = 0;
        }
        if (!this.overflow.isEmpty()) {
            this.overflow.clear();
        }
    }

    @Override
    public final boolean containsKey(Object key) {
        final FieldKey k = (FieldKey) key;
        // Use binary search
        return findIndex(k) >= 0 || overflow.containsKey(k);
    }

    public final Object putEntry(FieldKey key, Object value) {
        checkMutable();

        int i = findIndex(key);
        if (i >= 0) {
            return ((MapEntry) entries[i]).setValue(value);
        }

        checkMutable();
        if (entries == null) {
            entries = new Object[16];
        }

        // i is negative.  -(i+1) gives the correct insertion point for
        // this key.

        int insertionPoint = -(i + 1);
        if (insertionPoint >= 16) {
            // Put directly in overflow
            return ensureOverflow().put(key, value);
        }

        // Insert, kicking the last element out if necessary.
        if (entryCount == 16) {
            MapEntry lastEntry = (MapEntry) entries[15];
            entryCount = 15;
            ensureOverflow().put(lastEntry.key, lastEntry.value);
        }
        System.arraycopy(entries, insertionPoint,
                entries, insertionPoint + 1,
                15 - insertionPoint);

        entries[insertionPoint] = new MapEntry(this, key, value);
        entryCount++;
        return null;
    }

    public final MapEntry entryAt(final int index) {
        if (index >= entryCount) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return (MapEntry) entries[index];
    }

    public volatile MapEntrySet entrySetView;

    @Override
    public final Set entrySet() {
        if (entrySetView == null) {
            entrySetView = new MapEntrySet(this);
        }
        return entrySetView;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof SmallSortedMap)) {
            return super.equals(o);
        }

        SmallSortedMap other = (SmallSortedMap) o;

        // Maps of different sizes are never equal
        if (this.size() != other.size()) {
            return false;
        }
        final int numArrayEntries = this.entryCount;
        // If the size of the backing array in each map is different, delegate to EntrySet
        if (numArrayEntries != other.entryCount) {
            return entrySet().equals(other.entrySet());
        }

        // Compare the array entries one by one, then the overflow maps
        for (int i = 0; i < numArrayEntries; i++) {
            if (!entryAt(i).equals(other.entryAt(i))) {
                return false;
            }
        }
        if (numArrayEntries != this.size()) {
            return overflow.equals(other.overflow);
        }
        return true;
    }

    @Override
    public final Object get(Object key) {
        final FieldKey k = (FieldKey) key;
        int i = findIndex(k);
        if (i >= 0) {
            return ((MapEntry) entries[i]).value;
        }
        return overflow.get(k);
    }

    /**
     * Helper method to find the index of a key in the array.
     *
     * @return index &gt;= 0 if key was found at this index. <br>
     * index &lt; 0 if key was not found, and (-index - 1) is the correct
     * (sorted) insertion point for the key.
     */
    public final int findIndex(FieldKey key) {
        int highest = entryCount - 1;
        // Check first whether the key goes after, or equals, the last array entry.
        if (highest >= 0) {
            int compareVal = key.compareTo(((MapEntry) entries[highest]).key);
            if (compareVal > 0) {
                return -(entryCount + 1);
            }
            if (compareVal == 0) {
                return highest;
            }
        }

        int lowest = 0;
        while (lowest <= highest) {
            final int mid = (lowest + highest) / 2;
            int compareVal = key.compareTo(((MapEntry) entries[mid]).key);
            if (compareVal < 0) {
                highest = mid - 1;
            } else if (compareVal > 0) {
                lowest = mid + 1;
            } else {
                return mid;
            }
        }
        // return the (post search) insertion point
        return -(lowest + 1);
    }

    /**
     * Replaces an empty overflow map that is not a {@link TreeMap} with a new one, keeping its
     * descending view as well.
     *
     * @return A map that contains the overflow entries that could not be stored in the entries
     * array.
     */
    public final SortedMap ensureOverflow() {
        checkMutable();
        if (overflow.isEmpty() && !(overflow instanceof TreeMap)) {
            TreeMap treeMap = new TreeMap();
            overflow = treeMap;
            reverseOverflow = treeMap.descendingMap();
        }
        return (SortedMap) overflow;
    }

    @Override
    public final int hashCode() {
        int h = 0;
        final int listSize = entryCount;
        for (int i = 0; i < listSize; i++) {
            h += entries[i].hashCode();
        }
        if (overflow.size() > 0) {
            h += overflow.hashCode();
        }
        return h;
    }

    public final void checkMutable() {
        if (this.immutable) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The number of entries in the entries array.
     */
    public int entryCount;

    @Override
    public final Object put(Object key, Object value) {
        return putEntry((FieldKey) key, value);
    }

    /**
     * Remove the entry at the given {@code index} of the {@code entries} array.
     *
     * @return the value previously stored at that index
     */
    public final Object removeAt(final int index) {
        checkMutable();
        final Object removed = ((MapEntry) entries[index]).value;

        System.arraycopy(entries, index + 1, entries, index, entryCount - index - 1);
        entryCount--;

        // Shift the first entry (if any) in overflow into the entries array to keep it filled to
        // capacity.
        if (!overflow.isEmpty()) {
            Iterator it = ensureOverflow().entrySet().iterator();
            Map.Entry entry = (Map.Entry) it.next();
            entries[entryCount] = new MapEntry(this,
                    (FieldKey) entry.getKey(),
                    entry.getValue());
            entryCount++;
            it.remove();
        }

        return removed;
    }

    @Override
    public final Object remove(Object key) {
        checkMutable();
        final FieldKey k = (FieldKey) key;
        int i = findIndex(k);
        if (i >= 0) {
            return removeAt(i);
        }
        return overflow.isEmpty() ? null : overflow.remove(k);
    }

    @Override
    public final int size() {
        return entryCount + overflow.size();
    }
}
