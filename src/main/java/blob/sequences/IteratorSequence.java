/*
 * Sequence over an existing iterator. Every iterator() call returns that same object, so the
 * elements can be walked only once.
 */
package blob.sequences;

import java.util.Iterator;

public final class IteratorSequence implements Sequence<Object> {

    public final Iterator iterator;

    public IteratorSequence(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final Iterator<Object> iterator() {
        return (Iterator<Object>) iterator;
    }
}
