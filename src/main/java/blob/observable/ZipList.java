/*
 * Pairs the elements of left and right index by index through combiner, with null standing in
 * where a list is shorter. It listens to both lists from construction but starts empty. Slots
 * appear through single inserts and are re-paired on replacements and removals.
 */
package blob.observable;

import blob.channel.ParamFactory;
import blob.binding7.ListListener;
import blob.reactive.ReactiveList;

public final class ZipList<S, D> extends ObservableList<D> implements ListListener<S> {
    public final ObservableList<S> left;
    public final ObservableList<S> right;
    public final ParamFactory combiner;

    public ZipList(ObservableList left, ObservableList right, ParamFactory combiner) {
        this.left = left;
        this.right = right;
        this.combiner = combiner;
        left.addListener(this);
        right.addListener(this);
    }

    /**
     * Any index at or past the end yields null, so a shorter list pairs as null.
     */
    public static Object getOrNull(ObservableList list, int index) {
        if (index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    @Override
    public final void onRemoved(Object t, ReactiveList observableList, int start, int count) {
        // Walks back from the last slot down to start, re-pairing each slot. Each index where
        // left is empty is dropped. Example: start 2, size 4 visits indices 3 and 2.
        int end = size() - 1;
        for (int i = end; i >= start; i--) {
            Object first = getOrNull(this.left, i);
            Object second = getOrNull(this.right, i);
            // A null second, from a shorter right list, still produces a pair.
            if (first == null) {
                remove(i);
                continue;
            } else {
                set(i, (D) this.combiner.pair(first, second));
            }
        }
    }

    @Override
    public final void onRemoving(ObservableList observableList, int start, int count) {
    }

    @Override
    public final boolean onInserted(S t, ReactiveList<S> observableList, int start, int count) {
        // Batch inserts of more than one item are ignored.
        if (count > 1) {
            return false;
        }
        int mySize = size();
        ObservableList<S> right = this.right;
        ObservableList<S> left = this.left;
        ParamFactory combiner = this.combiner;
        // Example: with size 2, an insert at index 2 appends slot 2, and the set that follows
        // writes the same pair there again.
        if (start >= mySize) {
            add((D) combiner.pair(getOrNull(left, start), getOrNull(right, start)));
        }
        set(start, (D) combiner.pair(getOrNull(left, start), getOrNull(right, start)));
        return false;
    }

    @Override
    public final void onReplaced(S oldValue, S newValue, ReactiveList<S> observableList, int index) {
        // Both sides are read again, so a replacement in either list re-pairs the whole slot.
        Object first = getOrNull(this.left, index);
        Object second = getOrNull(this.right, index);
        set(index, (D) this.combiner.pair(first, second));
    }
}
