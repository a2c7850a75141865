package blob.lifecycle;

/**
 * Something a widget holds on to that must be let go when the widget is torn down.
 */
public interface Disposable {
    void destroy();
}
