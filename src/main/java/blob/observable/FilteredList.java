/*
 * Holds the items of a source list that match a filter, and refresh rebuilds it from scratch. Once
 * it has a listener, it subscribes to the source and follows inserts and replacements, while
 * removals go through ObservableList's onRemoved. FilterRefresher rebuilds it whenever any slot it
 * watches changes.
 */
package blob.observable;

import blob.util2.Supplier;
import blob.binding7.Callback;
import blob.binding7.ListListener;
import blob.reactive.ReactiveList;
import blob.binding7.Slot;

public class FilteredList<T> extends ObservableList<T> implements ListListener<T> {
    public final ReactiveList<T> source;
    public final Filter<T> filter;

    public interface Filter<T> {
        boolean matches(T t);
    }

    @Override
    public final void onRemoving(ObservableList observableList, int start, int count) {
    }

    public FilteredList(ReactiveList<T> source, Filter<T> filter) {
        this.source = source;
        this.filter = filter;
        refresh();
    }

    @Override
    public final boolean onInserted(T t, ReactiveList<T> observableList, int start, int count) {
        // Batch inserts deliver a null t, so the inserted items are read from the source.
        if (t == null) {
            int index = 0;
            for (T item : this.source) {
                // Only source positions start to start + count − 1 are taken; for example, start 2
                // and count 3 take indices 2, 3 and 4. Matching items are appended at the end.
                if (index >= start && index < start + count && this.filter.matches(item)) {
                    add(item);
                }
                index++;
            }
            return false;
        }
        // A matching single item is appended at the end, not at its source position.
        if (this.filter.matches(t)) {
            add(t);
        }
        return false;
    }

    public final void refresh() {
        clear();
        for (T item : this.source) {
            if (this.filter.matches(item)) {
                add(item);
            }
        }
    }

    @Override
    public final void onReplaced(T oldValue, T newValue, ReactiveList<T> observableList, int index) {
        // A matching new value replaces the old one in place, or is appended if the old one was
        // filtered out; a value that fails the filter removes the old value if present.
        if (this.filter.matches(newValue)) {
            int oldIndex = indexOf(oldValue);
            if (oldIndex != -1) {
                set(oldIndex, newValue);
                return;
            } else {
                add(newValue);
                return;
            }
        }
        if (contains(oldValue)) {
            remove(oldValue);
        }
    }

    public static final class FilterRefresher<T, K> implements Callback<T> {
        public final FilteredList<?> owner;

        public FilterRefresher(FilteredList<?> owner, ObservableList<K> deps, Supplier.Mapper<Slot<T>, K> slotMapper) {
            this.owner = owner;
            // Each key in deps is mapped to a slot, and this refresher listens to all of them.
            for (K key : deps) {
                Slot<T> slot = slotMapper.get(key);
                slot.addListener(this);
            }
        }

        @Override
        public final void onValueChanged(T value, Object source) {
            this.owner.refresh();
        }
    }

    @Override
    public void addListener(ListListener<T> listener) {
        // The source is listened to only while this list has listeners; the first listener
        // triggers a refresh, so changes made in the meantime are picked up.
        if (this.listeners.isEmpty()) {
            this.source.addListener(this);
            refresh();
        }
        super.addListener(listener);
    }

    @Override
    public void removeListener(ListListener<T> listener) {
        super.removeListener(listener);
        // When the last listener goes, the source subscription is dropped too.
        if (this.listeners.isEmpty()) {
            this.source.removeListener(this);
        }
    }
}
