package blob.e4;

import blob.effects16.EffectTypeAdapter;
import blob.scroll.ScrollPane;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Iterator over a list of entries that yields each entry's value.
 */
public final class TransformingIterator<T, I> implements Iterator<T> {
    public final Iterator<I> delegate;
    public final EffectTypeAdapter mapper;

    public TransformingIterator(ArrayList delegate, EffectTypeAdapter mapper) {
        // Uses the list's own iterator, so changing the list during iteration fails as ArrayList
        // does.
        this.delegate = delegate.iterator();
        this.mapper = mapper;
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    // Each item is an entry; its held value is returned.
    @Override
    public final T next() {
        I item = this.delegate.next();
        // Throws ClassCastException if an item is not a ScrollPane.ChildEntry.
        return (T) ((ScrollPane.ChildEntry) item).actor;
    }
}
