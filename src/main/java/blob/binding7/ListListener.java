package blob.binding7;

import blob.reactive.ReactiveList;

/**
 * Receives insert, removal and replace notices from an ObservableList; onRemoving comes before the
 * elements leave, onRemoved after.
 */
public interface ListListener<T> {
    void onRemoved(T item, ReactiveList<T> observableList, int i, int i2);

    boolean onInserted(T item, ReactiveList<T> observableList, int i, int i2);

    void onReplaced(T oldItem, T newItem, ReactiveList<T> observableList, int i);

    void onRemoving(blob.observable.ObservableList<T> observableList, int i, int i2);
}
