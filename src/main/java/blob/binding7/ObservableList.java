package blob.binding7;

import blob.counter.BaseCounter;
import blob.reactive.ReactiveList;

import java.util.List;

/**
 * A List that reports its changes to the registered ListListener instances: the ReactiveList under
 * the names that the registry and bindings call it by.
 */
public interface ObservableList<T> extends List<T>, ReactiveList<T> {
    default BaseCounter getCounter() { return getHost(); }

    default void addListListener(ListListener<T> listListener) { addListener(listListener); }

    String getKey();

    default void removeListListener(ListListener<T> listListener) { removeListener(listListener); }
}
