/*
 * Adapts a Source to Iterable: each iterator() call makes a new SourceIterator over the same
 * source.
 */
package blob.sequences;

import blob.source.Source;

import java.util.Iterator;

public final class IterableSequence implements Iterable<Object> {
    public final Source sequence;

    public IterableSequence(Source source) {
        sequence = source;
    }

    @Override
    public final Iterator<Object> iterator() {
        return (Iterator<Object>) (Iterator) new Source.SourceIterator(this.sequence);
    }
}
