/*
 * Forwards a slot without converting and also listens to a second target slot, so a change in
 * either one notifies this object's listeners. Reads and writes go straight to the source.
 */
package blob.wing;

import blob.binding7.Slot;

public final class LinkedSource<T> extends ForwardingSource<T,T> {
    public final Slot<?> target;
    public final ValueListener listener = new ValueListener(0, this); // kind 0 forwards changes to notifyListeners()

    public LinkedSource(Slot source, Slot target) {
        super((Slot<T>) source);
        this.target = target;
    }

    @Override
    public final void register() {
        super.register();
        target.addListener(listener);
    }

    @Override
    public final void unregister() {
        super.unregister();
        target.removeListener(listener);
    }

    @Override
    public final T get() {
        return source.get();
    }

    @Override
    public final void set(T value, Object source) {
        this.source.set(value, source);
    }
}
