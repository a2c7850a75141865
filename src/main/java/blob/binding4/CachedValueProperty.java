/*
 * Keeps its own copy of a slot's value, taken from the source at construction; reads return the
 * copy. Both onValueChanged and set replace the copy and notify listeners unless frozen is true,
 * and neither writes to the source; only pushValue writes the copy back.
 */
package blob.binding4;

import blob.binding7.Slot;
import blob.wing.ForwardingSource;

public final class CachedValueProperty<T> extends ForwardingSource<T,T> {
    public T value;
    public boolean frozen;

    public CachedValueProperty(Slot<T> source) {
        super(source);
        value = source.get();
    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public final void onValueChanged(T _value, Object src) {
        if( frozen ) return;
        value = _value;
        notifyChanged(src);
    }

    @Override
    public final void set(T _value, Object src) {
        if( frozen ) return;
        value = _value;
        notifyChanged(src);
    }

    @Override
    public final T toSource( T _value ) {
        return _value;
    }

    @Override
    public final T fromSource( T _value ) {
        return _value;
    }

    public final void pushValue(Object src) {
        source.set(value, src);
    }

    public final boolean isChanged() {
        T underlyingValue = source.get();
        // Compares by reference, not equals, so an equal but distinct object counts as changed.
        return underlyingValue != value;
    }
}
