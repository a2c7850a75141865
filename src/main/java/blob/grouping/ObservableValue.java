package blob.grouping;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base class for observable value aggregators.
 * Maintains a list of Slot observers and propagates their changes through recalculate().
 */
public abstract class ObservableValue<T> extends ValueHolder<T> implements Callback<T> {
    /**
     * Raw list of Slot observers. Subclasses read it by index, so the order of addition is the
     * order of entries.
     */
    public final ArrayList observers;
    /**
     * True only while onValueChanged is pushing a value out. Subclass recalculate methods return
     * early while it is set, so observer callbacks don't feed back in.
     */
    public boolean notifying;

    public ObservableValue(T initialValue) {
        super(initialValue);
        this.observers = new ArrayList();
        this.notifying = false;
    }

    public void addObserver(Slot<T> slot) {
        if (slot == null) return;
        synchronized (this.observers) {
            this.observers.add(slot);
            slot.addListener(this);
        }
        // Runs outside the lock; each subclass recalculate takes the lock itself.
        this.recalculate(null, null);
    }

    /** Detaches this value from all observer slots and clears the list. */
    public void detachAll() {
        synchronized (this.observers) {
            Iterator it = this.observers.iterator();
            while (it.hasNext()) {
                ((Slot) it.next()).removeListener(this);
            }
            this.observers.clear();
        }
    }

    /** Detaches and removes an observer by index. */
    public final void removeObserver(int index) {
        synchronized (this.observers) {
            // An index at or past the end is ignored.
            if (index < this.observers.size()) {
                Slot s = (Slot) this.observers.get(index);
                s.removeListener(this);
                this.observers.remove(index);
                this.recalculate(null, null);
            }
        }
    }

    @Override
    public void set(T newValue, Object source) {
        // A value from recalculate carries this as its source and is not pushed back to the
        // observers that produced it.
        if (source != this) {
            this.notifying = true;
            this.onValueChanged(newValue, this.value, source);
            this.notifying = false;
        }
        // Assigned after onValueChanged, so subclasses still see the previous value in this.value.
        this.value = newValue;
        this.notifyChanged(source);
    }

    /** Called when this value is set by another source; subclasses push it to the observers. */
    public abstract void onValueChanged(T newValue, T previousValue, Object source);

    /** Called when an observer slot changes; subclasses recompute this value from the observers. */
    public abstract void recalculate(Object trigger, Object source);

    @Override
    public void onValueChanged(T value, Object source) {
        recalculate(value, source);
    }
}
