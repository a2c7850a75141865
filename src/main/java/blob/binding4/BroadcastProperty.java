/*
 * Reads from the first slot in the list and writes each value to every slot in it, in list order.
 */
package blob.binding4;

import blob.binding7.Slot;
import java.util.List;

public final class BroadcastProperty<T> extends DelegatingObserver<T> {
    public final List<Slot<T>> bindings;

    public BroadcastProperty(List<Slot<T>> halos) {
        // The list must hold at least one slot, since get(0) throws on an empty list.
        super(halos.get(0));
        this.bindings = halos;
    }

    @Override
    public final void set(T val, Object src) {
        // A set whose src is null is dropped, so no slot receives it.
        if (src != null) {
            List<Slot<T>> bindings = this.bindings;
            for (int x = 0, xlen = bindings.size(); x < xlen; ++x) {
                Slot<T> s = bindings.get(x);
                s.set(val, src);
            }
        }
    }
}
