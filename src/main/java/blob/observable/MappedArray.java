/*
 * Keeps a caller-supplied array in step with a source list, each slot holding mapper's result for
 * the item at the same index. The constructor listens to the source and fills the first
 * source.size() slots. Removals and inserts shift the array the way the list shifts, while its
 * length stays fixed.
 */
package blob.observable;

import blob.netheader.MultiFactory;
import blob.binding7.ListListener;
import blob.reactive.ReactiveList;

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
        // Later entries move down; the slots vacated at the end get the mapping of null.
        System.arraycopy(this.values, start + count, this.values, start, this.values.length - start - count);
        // Example: length 5, start 1 and count 2 copy slots 3 and 4 into 1 and 2, then fill 3 and
        // 4 with one shared value that mapper gives for null.
        Object value = this.mapper.get(null);
        for (int i = this.values.length - count; i < this.values.length; i++) {
            this.values[i] = (T) value;
        }
    }

    @Override
    public final void onRemoving(ObservableList observableList, int start, int count) {
    }

    @Override
    public final boolean onInserted(S t, ReactiveList<S> observableList, int start, int count) {
        // Later entries move up; each inserted slot gets the mapping of its source item.
        System.arraycopy(this.values, start, this.values, start + count, this.values.length - start - count);
        for (int i = start; i < start + count; i++) {
            Object value = this.mapper.get(observableList.get(i));
            this.values[i] = (T) value;
        }
        return false;
    }

    @Override
    public final void onReplaced(S oldValue, S newValue, ReactiveList<S> observableList, int index) {
        Object value = this.mapper.get(newValue);
        this.values[index] = (T) value;
    }
}
