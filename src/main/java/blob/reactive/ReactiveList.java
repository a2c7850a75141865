package blob.reactive;

import blob.binding7.ListListener;
import blob.counter.BaseCounter;

import java.util.List;

/**
 * A list that tells its listeners of each insert, replace and removal. It may be stored under a
 * key and belong to a host counter.
 */
public interface ReactiveList<T> extends List<T> {
    String getKey();

    BaseCounter getHost();

    void addListener(ListListener<T> listener);

    void removeListener(ListListener<T> listener);
}
