/*
 * Base for values mirrored from an Observable source. Subclasses define readValue and writeValue.
 * The base caches the read value and holds a subscription to the source only while it has
 * listeners. It attaches when the first listener arrives and detaches when the last one leaves.
 */
package blob.property2;

import blob.param3.Listener;
import blob.param3.Observable;
import blob.binding7.Callback;
import blob.pref.ValueHolder;

public abstract class BoundProperty<T, A extends Observable>
        extends ValueHolder<T>
        implements Listener {

    public final A source;

    public BoundProperty(A source, T defaultValue) {
        super(defaultValue);
        this.source = source;
    }

    public abstract T readValue();

    public abstract void writeValue(T object, Object origin);

    @Override
    public void onValueChanged(Object origin, int value, boolean floatValue) {
        // Changes reported with this property as their origin are not broadcast again.
        if (origin == this) {
            return;
        }
        notifyListeners(readValue(), origin, this);
    }

    public void subscribe() {
        source.addListener(this);
    }

    public void unsubscribe() {
        source.removeListener(this);
    }

    @Override
    public final void onTrigger() {
    }

    @Override
    public final void onActiveChanged(boolean active) {
        if (!active) {
            return;
        }
        // On activation it re-reads the source and notifies with a null origin, so listeners
        // receive the current value.
        onValueChanged(null, 0, false);
    }

    @Override
    public final void set(T value, Object origin) {
        writeValue(value, origin);
        if (!listeners.isEmpty()) {
            return;
        }
        notifyListeners(readValue(), origin, this);
    }

    @Override
    public final void addListener(Callback<T> callback) {
        super.addListener(callback);
        // The first callback starts listening to the source
        if (listeners.size() == 1) {
            subscribe();
            // Seeds the cache at the moment of subscribing, so get returns a fresh value from then
            // on.
            value = readValue();
        }
    }

    @Override
    public final T get() {
        // With no listeners nothing keeps value current, so each get reads straight from the
        // source.
        if (listeners.isEmpty()) {
            value = readValue();
        }
        return value;
    }

    @Override
    public final void removeListener(Callback<T> callback) {
        super.removeListener(callback);
        if (listeners.isEmpty()) {
            unsubscribe();
        }
    }

    @Override
    public final void clearListeners() {
        super.clearListeners();
        // Unsubscribes even when there were no listeners before the clear.
        unsubscribe();
    }

}
