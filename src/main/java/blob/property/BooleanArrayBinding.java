/*
 * Forwards the first Boolean slot of an array to its base source and keeps the whole array in
 * cache. Values pass through in both directions with only a Boolean cast.
 */
package blob.property;

import blob.binding7.Slot;
import blob.wing.ForwardingSource;

public final class BooleanArrayBinding
        extends ForwardingSource {
    public final Slot<Boolean>[] cache;

    public BooleanArrayBinding(Slot<Boolean>[] cache) {
        super(cache[0]);
        this.cache = cache;
    }

    @Override
    public final Object fromSource(Object value) {
        return (Boolean) value;
    }

    @Override
    public final Object toSource(Object changes) {
        return (Boolean) changes;
    }
}
