/*
 * Lets a wrapped sequence be iterated only once. getAndSet(null) gives the first iterator() call
 * the source, even across threads. Later calls pass the message to ThemeSupport.throwIllegalState
 * and return null if it returns.
 */
package blob.sequences;

import blob.items.ThemeSupport;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence<T> implements Sequence<T> {

    public final AtomicReference<Sequence<T>> source;

    public OnceSequence(IteratorSequence sequence) {
        source = new AtomicReference(sequence);
    }

    @Override
    public final Iterator<T> iterator() {
        Sequence<T> andSet = source.getAndSet(null);
        if (andSet != null) {
            return andSet.iterator();
        } else {
            ThemeSupport.throwIllegalState("This sequence can be consumed only once.");
            return null;
        }
    }
}
