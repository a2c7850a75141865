package blob.binding7;

import blob.counter.BaseCounter;

import java.util.List;

/**
 * A List that reports its changes to the registered ListListener instances.
 */
public interface ObservableList<T> extends List<T> {
    BaseCounter getCounter();

    void addListListener(ListListener<T> listListener);

    String getKey();

    void removeListListener(ListListener<T> listListener);
}
