/*
 * Walks an array from index 0 upward, returning one element per next call and rejecting removal.
 */
package blob.runtime;

import java.util.Iterator;
import java.util.NoSuchElementException;

/*
 * Provides an Iterator interface over an array. The iterator is read-only (throws UnsupportedOperationException
 * on remove calls).
 */
public final class ArrayIterator<T> implements Iterator<T> {

    public final T[] array;
    /**
     * Position of the next element to return; it starts at 0 and stays within 0 to array.length.
     */
    public int index;

    public ArrayIterator(T[] array) {
        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        return index < array.length;
    }

    @Override
    public final T next() {
        // No bounds check runs before the read; the array access itself detects the end.
        try {
            return array[index++];
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // The failed read has already advanced the index, so stepping it back keeps it at
            // array.length and hasNext stays false.
            index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
