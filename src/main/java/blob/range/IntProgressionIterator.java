/*
 * Walks a progression from first by step until it lands exactly on end. The constructor decides
 * whether any value remains, and next clears that flag once it returns end.
 */
package blob.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over a progression of values of type Int.
 */
public final class IntProgressionIterator implements Iterator {
    /**
     * The number by which the value is incremented on each step.
     */
    public final int step;
    public final int end;
    public boolean hasNextValue;
    public int nextValue;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        hasNextValue = step > 0 ? first <= last : first >= last;
        // When empty, nextValue is parked at last, so the first next() hits the end check and
        // throws.
        nextValue = hasNextValue ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return hasNextValue;
    }

    @Override
    public final Object next() {
        int value = nextValue;
        // Stopping here needs end to be reachable from first by step, which IntProgression
        // arranges by moving last. Example: 1..9 with step 4 yields 1, 5 and 9, then throws.
        if (value == end) {
            if (!hasNextValue) {
                throw new NoSuchElementException();
            }
            hasNextValue = false;
        } else {
            nextValue += step;
        }
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
