/*
 * Keeps the elements of left followed by those of right in one observable list. The constructor
 * copies both lists in order and then listens to them. Each callback maps a source index into the
 * combined list, adding left.size() for changes to right.
 */
package blob.observable;

import blob.binding7.ListListener;
import blob.reactive.ReactiveList;

public final class ConcatList<T> extends ObservableList<T> implements ListListener<T> {
    public final ObservableList<T> left;
    public final ObservableList<T> right;

    public ConcatList(ObservableList<T> left, ObservableList<T> right) {
        this.left = left;
        this.right = right;
        for (int i = 0; i < left.size(); i++) {
            add(size(), left.get(i));
        }
        for (int i = 0; i < right.size(); i++) {
            add(size(), right.get(i));
        }
        left.addListener(this);
        right.addListener(this);
    }

    @Override
    public final void clear() {
        // The combined list is emptied by the removal callbacks that clearing left and right sends
        // back to it, not by clearing itself directly.
        this.left.clear();
        this.right.clear();
    }

    @Override
    public final void onRemoved(T oldValue, ReactiveList<T> observableList, int start, int count) {
        // Example: with left holding 3 items, removing 2 items at index 1 of right removes
        // combined indices 4 and 5.
        int start2 = (observableList == this.left ? 0 : this.left.size()) + start;
        removeRange(start2, start2 + count);
    }

    @Override
    public final void onRemoving(ObservableList observableList, int start, int count) {
    }

    @Override
    public final boolean onInserted(T t, ReactiveList<T> observableList, int start, int count) {
        int index = this.left.size();
        if (observableList == this.left) {
            index = 0;
        }
        for (int i = start; i < start + count; i++) {
            add(index + i, observableList.get(i));
        }
        return false;
    }

    @Override
    public final void onReplaced(T oldValue, T newValue, ReactiveList<T> observableList, int index) {
        int leftOffset = observableList == this.left ? 0 : this.left.size();
        set(index + leftOffset, newValue);
    }
}
