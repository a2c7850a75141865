package blob.link;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

/**
 * A value that follows its partner while the link flag is on: it then reads the partner's value,
 * and a write goes to the partner. With the flag off, or no partner, it is its own source.
 * Listeners also hear the partner and the flag, so a view shows which value counts.
 */
public final class LinkedBinding<T> extends ForwardingSource<T, T> {
    public Slot<Boolean> link;
    public Slot<T> partner;
    public final Callback<Object> relay = (value, source) -> notifyChanged(source);

    public LinkedBinding(Slot<T> source) {
        super(source);
    }

    public final boolean isLinked() {
        return link != null && partner != null && Boolean.TRUE.equals(link.get());
    }

    @Override
    public final void register() {
        super.register();
        if (link != null) link.addListener((Callback) relay);
        if (partner != null) partner.addListener((Callback) relay);
    }

    @Override
    public final void unregister() {
        super.unregister();
        if (link != null) link.removeListener((Callback) relay);
        if (partner != null) partner.removeListener((Callback) relay);
    }

    @Override
    public final T get() {
        return isLinked() ? partner.get() : source.get();
    }

    @Override
    public final void set(T value, Object source) {
        if (isLinked()) partner.set(value, source);
        else this.source.set(value, source);
    }
}
