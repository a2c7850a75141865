/*
 * Holds the items of a FilteredList in comparator order. Nothing is copied until the first
 * listener is added; then it subscribes to the source, reloads it and sorts. Every later add or
 * replacement is followed by a full resort, and removals go through ObservableList's onRemoved.
 */
package blob.observable;

import blob.binding7.ListListener;
import blob.reactive.ReactiveList;
import blob.presets7.SortComparator;

import java.util.ArrayList;
import java.util.Collections;

public final class SortedList<T> extends ObservableList<T> implements ListListener<T> {
    public final SortComparator comparator;
    public final FilteredList source;

    public SortedList(FilteredList source, SortComparator comparator) {
        this.source = source;
        this.comparator = comparator;
    }

    @Override
    public final void onRemoving(ObservableList observableList, int start, int count) {
    }

    @Override
    public final void onReplaced(T oldValue, T newValue, ReactiveList<T> observableList, int index) {
        int oldIndex = indexOf(oldValue);
        if (oldIndex != -1) {
            set(oldIndex, newValue);
        }
        sort();
    }

    @Override
    public final void removeListener(ListListener<T> listener) {
        super.removeListener(listener);
        if (this.listeners.isEmpty()) {
            this.source.removeListener(this);
        }
    }

    @Override
    public final boolean add(T t) {
        // The item is appended and reported at the end first, then moved into place by the sort.
        boolean added = super.add(t);
        sort();
        return added;
    }

    public final void sort() {
        // Sorts a copy and writes back only the positions whose element reference changed, so
        // listeners get onReplaced events instead of a clear and refill. Example: [b, a] becomes
        // [a, b] through two set calls.
        ArrayList<T> sorted = new ArrayList<>(this);
        Collections.sort(sorted, this.comparator);
        for (int i = 0; i < size(); i++) {
            T old = get(i);
            Object n = sorted.get(i);
            if (old != n) {
                set(i, (T) n);
            }
        }
    }

    @Override
    public final void addListener(ListListener<T> listener) {
        if (this.listeners.isEmpty()) {
            this.source.addListener(this);
            clear();
            // addAll here is ObservableList's, not the sorting add, so the reload ends with a
            // single sort.
            addAll(this.source);
            sort();
        }
        super.addListener(listener);
    }

    @Override
    public final boolean onInserted(T t, ReactiveList<T> observableList, int start, int count) {
        add(t);
        return false;
    }
}
