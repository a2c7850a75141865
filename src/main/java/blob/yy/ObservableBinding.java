/*
 * Base for bindings that listen to their scope's events only while they have callbacks: the first
 * callback registers the binding and refreshes its value, removing the last one unregisters it,
 * and each event triggers refresh.
 */
package blob.yy;

import blob.events.ChangeListener;
import blob.events.StackManager;
import blob.events.Tagged;
import blob.annotations.MemberMarker;
import blob.pref.ValueHolder;
import blob.orientation.AbstractScreen;
import blob.binding7.Callback;

public abstract class ObservableBinding<T> extends ValueHolder<T> implements ChangeListener {
    @MemberMarker
    public final Tagged scope;

    public ObservableBinding(Tagged scope, T value) {
        super(value);
        this.scope = scope;
    }

    public abstract void refresh();

    @Override
    public final void addListener(Callback<T> callback) {
        super.addListener(callback);
        // Size 1 means this callback was the first, so the binding subscribes and computes a
        // current value.
        if (listeners.size() == 1) {
            ((StackManager) this.scope).listeners.add(this);
            this.refresh();
        }
    }

    @Override
    public final void removeListener(Callback<T> callback) {
        super.removeListener(callback);
        if (this.listeners.isEmpty()) {
            ((StackManager) this.scope).listeners.remove(this);
        }
    }

    @Override
    public void onEvent(AbstractScreen<?, ?, ?> screen) {
        this.refresh();
    }

    @Override
    public final void clearListeners() {
        // Every callback is gone, so the binding leaves the scope's list.
        super.clearListeners();
        ((StackManager) this.scope).listeners.remove(this);
    }
}
