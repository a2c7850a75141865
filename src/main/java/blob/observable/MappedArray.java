package blob.observable;

import blob.netheader.MultiFactory;
import blob.binding7.ListListener;
import blob.reactive.ReactiveList;

/**
 * Keeps values[i] equal to mapper.get of source item i, inside a caller-supplied array. That array
 * must be at least as long as the source.
 */
public final class MappedArray<T, S> implements ListListener<S> {
    public final T[] values;
    public final MultiFactory mapper;

    public MappedArray(ObservableList source, Object[] values, MultiFactory mapper) {
        this.values = (T[]) values;
        this.mapper = mapper;
        source.addListener(this);
        for (int i = 0; i < source.size(); i++) {
            values[i] = mapper.get(source.get(i));
        }
    }

    @Override
    public final void onRemoved(S t, ReactiveList<S> observableList, int start, int count) {
        // A vacated slot gets the mapping of null, and only the slot at start is written.
        Object value = this.mapper.get(null);
        this.values[start] = (T) value;
    }

    @Override
    public final void onRemoving(ObservableList observableList, int start, int count) {
    }

    @Override
    public final boolean onInserted(S t, ReactiveList<S> observableList, int start, int count) {
        // For batch inserts t is null, so the mapper must accept null.
        Object value = this.mapper.get(t);
        this.values[start] = (T) value;
        return false;
    }

    @Override
    public final void onReplaced(S oldValue, S newValue, ReactiveList<S> observableList, int index) {
        Object value = this.mapper.get(newValue);
        this.values[index] = (T) value;
    }
}
