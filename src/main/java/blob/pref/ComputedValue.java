package blob.pref;

import blob.binding7.Callback;

/**
 * A holder whose value is worked out from other slots. With no listener, get() computes it fresh.
 * The first listener caches it and runs onActivated(), where the holder subscribes to its sources;
 * a change there recomputes the value and notifies with this holder as the source. The last
 * listener leaving runs reset(), which drops the cache and unsubscribes.
 */
public abstract class ComputedValue<T> extends ValueHolder<T> implements Callback {
    public ComputedValue(T value) {
        super(value);
    }

    public abstract T computeValue();

    public abstract void onActivated();

    public void reset() {
        value = null;
    }

    @Override
    public T get() {
        return listeners.isEmpty() ? computeValue() : value;
    }

    @Override
    public void onValueChanged(Object newValue, Object source) {
        transfer(computeValue(), this, this);
    }

    @Override
    public void addListener(Callback<T> listener) {
        super.addListener(listener);
        if (listeners.size() == 1) {
            value = computeValue();
            onActivated();
        }
    }

    @Override
    public void removeListener(Callback<T> listener) {
        super.removeListener(listener);
        if (listeners.isEmpty()) {
            reset();
        }
    }

    @Override
    public void clearListeners() {
        super.clearListeners();
        reset();
    }
}
