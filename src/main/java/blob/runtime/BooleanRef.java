package blob.runtime;

import java.io.Serializable;

/*
 * Wraps a primitive value of the corresponding type into an object to allow using it as a reference.
 *
 * @see blob.runtime.ObjectRef
 */
public final class BooleanRef implements Serializable {
    /**
     * Public and mutable; every holder of this object sees each write.
     */
    public boolean value;
    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
