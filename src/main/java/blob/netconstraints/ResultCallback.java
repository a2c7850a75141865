package blob.netconstraints;

/**
 * A generic callback interface that consumes a single value.
 *
 * @param <T> The type of the value that this callback consumes.
 */
public interface ResultCallback<T> {

    /**
     * Called with a value.
     * @param result The value of type T.
     */
    void accept(T result);
}
