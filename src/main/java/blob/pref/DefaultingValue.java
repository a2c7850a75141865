/*
 * Wraps another Slot and adds a fallback: resolve returns the wrapped value unless it is null or
 * an empty string, in which case it returns the fixed fallback. Every Slot call goes straight to
 * the wrapped source, and get applies the fallback only when useFallback is set. The nested
 * ValueListener gives its listeners a view whose value is always the resolved one. It joins the
 * source's listener list only while it has listeners of its own.
 */
package blob.pref;

import blob.validate.Validator;
import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.value.TypedValue;

public final class DefaultingValue<T> implements FallbackValue<T> {

    public static final class ValueListener<T> extends ValueHolder<T> implements Callback<T> {
        public final DefaultingValue<T> owner;

        public ValueListener(DefaultingValue<T> owner) {
            super(null);
            this.owner = owner;
            // Seeds the cached value with the resolved one; with no listeners yet and no key,
            // transfer only stores it.
            onValueChanged(null, this);
        }

        @Override
        public final void onValueChanged(T updated, Object source) {
            set(owner.resolve(), this);
        }

        @Override
        public final void set(T value, Object source) {
            // Its own refresh stores and notifies locally; any other caller's set goes through to
            // the wrapped source, which calls back here if this is listening.
            if (source == this)
                transfer(value, source, this);
            else
                owner.set(value, source);
        }

        @Override
        public final void addListener(Callback<T> listener) {
            // The first listener hooks this onto the source and refreshes the cached value, which
            // may have gone stale while detached.
            if (listeners.isEmpty()) {
                owner.addListener(this);
                onValueChanged(null, this);
            }
            super.addListener(listener);
        }

        @Override
        public final T get() {
            return owner.resolve();
        }

        @Override
        public final void removeListener(Callback<T> listener) {
            super.removeListener(listener);
            if (listeners.isEmpty()) owner.removeListener(this);
        }

        @Override
        public final void clearListeners() {
            super.clearListeners();
            // After clearing, the list is always empty, so this always detaches from the source.
            if (listeners.isEmpty()) owner.removeListener(this);
        }
    }

    public final T fallback;
    public final boolean useFallback;
    public Slot<T> source;

    public DefaultingValue(Slot<T> source, T fallback, boolean useFallback) {
        this.source = source;
        this.fallback = fallback;
        this.useFallback = useFallback;
    }

    @Override
    public final void set(T value, Object origin) {
        source.set(value, origin);
    }

    @Override
    public final void addListener(Callback<T> listener) {
        source.addListener(listener);
    }

    @Override
    public final void assign(TypedValue value) {
        source.assign(value);
    }

    @Override
    public final void notifyChanged(Object origin) {
        source.notifyChanged(origin);
    }

    @Override
    public final T get() {
        return useFallback ? resolve() : source.get();
    }

    @Override
    public final String getKey() {
        return source.getKey();
    }

    @Override
    public final byte[] toBytes() {
        return source.toBytes();
    }

    @Override
    public final void attach(DataModelLeaf node) {
        source.attach(node);
    }

    @Override
    public final void transfer(T value, Object origin, Slot<T> source) {
        this.source.transfer(value, origin, source);
    }

    @Override
    public final Validator[] getValidators() {
        return source.getValidators();
    }

    @Override
    public final void removeListener(Callback<T> listener) {
        source.removeListener(listener);
    }

    @Override
    public final void update(T value, Object origin) {
        source.update(value, origin);
    }

    @Override
    public final Parameter2 getParameter() {
        return source.getParameter();
    }

    @Override
    public final String getLabel() {
        return source.getKey();
    }

    @Override
    public final Keyed getKeyed() {
        return source.getKeyed();
    }

    @Override
    public final T resolve() {
        T value = source.get();
        return (value == null || "".equals(value)) ? fallback : value;
    }

    @Override
    public final void reset(Object raw) {
        source.reset(raw);
    }
}
