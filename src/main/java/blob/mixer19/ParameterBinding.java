/*
 * Resolves its value slot from a ValueHolder's current PreampControl, taking that control's gain
 * slot, or null when there is no control. It subscribes to the holder only while at least one
 * listener exists. The first addListener registers and refreshes, and the last removeListener
 * unregisters. Each holder change re-resolves the slot and notifies every listener.
 */
package blob.mixer19;

import blob.pref.ValueHolder;
import blob.mixsession.PreampControl;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ParameterBinding extends ParameterBase implements Callback {
    /**
     * The copy-on-write list lets a listener remove itself inside onChanged without disturbing the
     * loop in updateFrom.
     */
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
    public final ValueHolder holder;

    public ParameterBinding(ValueHolder valueHolder) {
        super(null, null, null, null, null);
        this.holder = valueHolder;
    }

    @Override
    public final void onValueChanged(Object obj, Object obj2) {
        updateFrom((PreampControl) obj);
    }

    @Override
    public final void addListener(Listener listener) {
        CopyOnWriteArrayList copyOnWriteArrayList = this.listeners;
        if (copyOnWriteArrayList.isEmpty()) {
            ValueHolder valueHolder = this.holder;
            valueHolder.addListener(this);
            // The refresh runs before the listener is added, so the new listener gets no onChanged
            // call from it.
            updateFrom((PreampControl) valueHolder.get());
        }
        copyOnWriteArrayList.add(listener);
    }

    @Override
    public final int getSlotIndex() {
        // Returns 0 because this class never has a parent to delegate to.
        return 0;
    }

    @Override
    public final Slot<Float> getValue() {
        // With no listeners the holder is not subscribed, so the slot is re-read here to avoid
        // returning a stale one.
        if (this.listeners.isEmpty()) {
            updateFrom((PreampControl) this.holder.get());
        }
        return this.value;
    }

    @Override
    public final void removeListener(Listener listener) {
        CopyOnWriteArrayList copyOnWriteArrayList = this.listeners;
        copyOnWriteArrayList.remove(listener);
        if (copyOnWriteArrayList.isEmpty()) {
            this.holder.removeListener(this);
        }
    }

    public final void updateFrom(PreampControl preampControl) {
        if (preampControl == null) {
            this.value = null;
        } else {
            this.value = preampControl.gain;
        }
        for (Listener listener : (CopyOnWriteArrayList<Listener>) this.listeners) {
            listener.onChanged(this);
        }
    }
}
