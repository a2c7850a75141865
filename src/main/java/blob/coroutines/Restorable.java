/*
 * Declares an object that can report its context and restore a result.
 */
package blob.coroutines;

public interface Restorable<T> {

    CoroutineContext captureContext();

    void restore(Object result);
}
