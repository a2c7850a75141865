package blob.binding7;

import blob.lists.ListOwner;

/**
 * Receives insert, move, replace and range notices from an ObservableList.
 */
public interface ListListener<T> {
    void onInserted(T item, ObservableList<T> observableList, int i, int i2);

    boolean onMoveRequested(T item, ObservableList<T> observableList, int i, int i2);

    void onReplaced(T oldItem, T newItem, ObservableList<T> observableList, int i);

    void onRangeChanged(ListOwner listOwner, int i, int i2);
}
