/*
 * Keeps a connection's slots in a map by slot key, and observable lists in a second map keyed the
 * same way. Slots enter the map through put, either directly or through route, whose mode can also
 * mark them as deferred or keep them out of snapshot. resolve applies incoming values to the slot
 * under the value's name, and dispatch hands named messages to handlers. Here, lifecycle calls,
 * register and encode do nothing or return an empty result.
 */
package blob.dispatch2;

import blob.value.TypedValue;
import blob.connection3.AbstractConnection;
import blob.mixsession.MixerBase;
import blob.loader.InstanceLoader;
import blob.pref.ValueHolder;
import blob.crash2.CrashHandler;
import blob.binding7.ObservableList;
import blob.binding7.Slot;
import java.util.ArrayList;
import java.util.HashMap;

public class Registry implements Sink {

    public AbstractConnection<?, ?> owner;
    /**
     * Maps slot key to slot; a put under an existing key replaces the earlier slot.
     */
    public final HashMap registry = new HashMap();
    public final HashMap sticky = new HashMap();
    public final ArrayList handlers = new ArrayList();
    public final ArrayList excluded = new ArrayList();
    public final ArrayList deferred = new ArrayList();

    public final void addHandler(InstanceLoader<?> c) {
        handlers.add(c);
    }

    public void storeSticky(ObservableList<?> msg) {
        ObservableList prior = (ObservableList) sticky.put(msg.getKey(), msg);
    }

    public void dispatch(Object tag, String addr) {
        // Handlers are tried in insertion order, and only the first whose name equals addr runs,
        // receiving the tag and this registry; with no match the call does nothing.
        for (int i = 0, size = handlers.size(); i < size; i++) {
            InstanceLoader matcher = (InstanceLoader) handlers.get(i);
            if (matcher.name.equals(addr)) {
                matcher.callback.accept(tag, this);
                return;
            }
        }
    }

    // mode 2 also records the slot as deferred, mode 1 as excluded from the snapshot
    @Override
    public void route(int to, Slot slot) {
        if (to == 2) {
            deferred.add(slot);
            // Re-entering with mode 1 puts a mode-2 slot into deferred, excluded and the map;
            // modes other than 0, 1 and 2 are ignored.
            route(1, slot);
        } else if (to == 1) {
            excluded.add(slot);
            put(slot);
        } else if (to == 0) {
            put(slot);
        }
    }

    @Override
    public byte[] encode(ValueHolder holder) {
        return new byte[0];
    }

    @Override
    public void registerWith(int key, Slot slot) {
        register(slot);
    }

    public void reset() {
    }

    /** Sends the writes still queued; this base queues none. */
    public void flush() {
    }

    public HashMap getRegistry() {
        return registry;
    }

    @Override
    public <T> void register(Slot<T> slot) {
    }

    public final HashMap snapshot() {
        HashMap snapshot = new HashMap(registry);
        // Removal is by key, so a slot later put under an excluded slot's key is also left out of
        // the snapshot.
        for (int i = 0, size = excluded.size(); i < size; i++) {
            Slot s = (Slot) excluded.get(i);
            snapshot.remove(s.getKey());
        }
        return snapshot;
    }

    @Override
    public void put(Slot<?> slot) {
        Slot prior = (Slot) registry.put(slot.getKey(), slot);
        if (prior != null) {
            prior.getKey();
        }
    }

    public void setOwner(AbstractConnection<?, ?> owner, MixerBase<?> mixer) {
        this.owner = owner;
    }

    public Slot<?> resolve(TypedValue value) {
        Slot<?> slot = (Slot<?>) registry.get(value.name);
        if (slot != null) {
            // A failing assign is reported and printed, and the slot is still returned; null means
            // no slot has that name.
            try {
                slot.assign(value);
            } catch (Throwable ex) {
                CrashHandler.reportCaught(ex);
                ex.printStackTrace();
            }
            return slot;
        }
        return null;
    }

    public void start() {
    }

    public void stop() {
    }
}
