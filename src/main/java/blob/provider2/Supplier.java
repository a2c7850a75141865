/*
 * Single-method interface whose get returns a value of type T.
 */
package blob.provider2;

public interface Supplier<T> {
    public T get();
}
