/*
 * A holder in which writes that carry a src go to the consumer instead of being stored, while a
 * write with a null src is stored in the holder.
 */
package blob.binding4;

import blob.util2.Action;
import blob.pref.ValueHolder;

public final class SinkProperty<T> extends ValueHolder<T> {
    public final Action.Consumer2<T> target;

    public SinkProperty(T init, String name, Action.Consumer2<T> consumer) {
        // No sink and no converter are given to the holder; only the name and initial value.
        super(null, name, init, null);
        target = consumer;
    }

    @Override
    public final void set(T payload, Object src) {
        if (src == null) {
            super.set(payload, null);
        } else {
            target.accept(payload);
        }
    }
}
