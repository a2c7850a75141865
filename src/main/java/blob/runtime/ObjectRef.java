package blob.runtime;

import java.io.Serializable;

/*
 * Wraps a value into an object to allow using it as a reference.
 *
 * @see blob.runtime.BooleanRef
 */
public final class ObjectRef<T> implements Serializable {
    public T value;

    @Override
    public final String toString() {
        // A null value prints as "null".
        return String.valueOf(value);
    }
}
