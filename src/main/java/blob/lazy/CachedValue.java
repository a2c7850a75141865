package blob.lazy;

import blob.pref.ValueHolder;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.util2.Action;
import blob.util2.Supplier;

/**
 * A value that lives elsewhere: reads ask the getter, writes go to the setter, and listeners are
 * told of each write.
 */
public final class CachedValue<T> extends ValueHolder<T> {
    public final Supplier<T> getter;
    public final Action.Consumer2<T> setter;
    /** The range and unit shown for this value; null when none is set. */
    public Parameter2 label;

    public CachedValue(Supplier<T> getter, Action.Consumer2<T> setter) {
        super(null);
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Parameter2 getParameter() {
        return label;
    }

    @Override
    public T get() {
        value = getter.get();
        return value;
    }

    @Override
    public void transfer(T value, Object origin, Slot<T> source) {
        setter.accept(value);
        super.transfer(value, origin, source);
    }
}
