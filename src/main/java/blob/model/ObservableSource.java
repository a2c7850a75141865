package blob.model;

import blob.binding7.ListListener;
import blob.counter.BaseCounter;

import java.util.List;

/**
 * A list that can be watched: listeners hear of its changes, and it may be stored under a key and
 * belong to a counter.
 */
public interface ObservableSource<T> extends List<T>
{
    void addListener(ListListener<T> listener);

    void removeListener(ListListener<T> listener);

    BaseCounter getCounter();

    String getKey();
}
