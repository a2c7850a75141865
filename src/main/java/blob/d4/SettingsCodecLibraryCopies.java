package blob.d4;

/*
 * Code that the shrinker had merged into SettingsCodec and that nothing of the app calls: a
 * library copy (the key lookup of a hashed array map) whose map, search and equality helper types
 * stand in no file. It stays out of the build (README).
 */

import blob.h.HashedArray;
import blob.i.ArraySearch;
import blob.runtime.h;

import java.util.ConcurrentModificationException;

final class SettingsCodecLibraryCopies {

    /**
     * Hashes are sorted but may repeat, so after the binary search both sides of the equal-hash
     * run are scanned for an equal key. An empty array gives -1.
     */
    public static final int indexOfKey(HashedArray array, Object key, int hash) {
        int size = array.size;
        if (size == 0) {
            return -1;
        }
        int index;
        try {
            index = ArraySearch.binarySearch(size, hash, array.hashes);
        } catch (IndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
        // A negative search result is passed through unchanged as the not-found value.
        if (index < 0 || h.a(key, array.keys[index])) {
            return index;
        }
        int end;
        for (end = index + 1; end < size && array.hashes[end] == hash; end++) {
            if (h.a(key, array.keys[end])) {
                return end;
            }
        }
        for (int before = index - 1; before >= 0 && array.hashes[before] == hash; before--) {
            if (h.a(key, array.keys[before])) {
                return before;
            }
        }
        // Not found: the complement of the position after the run of equal hashes
        return ~end;
    }
}
