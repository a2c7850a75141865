/*
 * Keeps a lower and an upper integer slot in step through toLower and toUpper, with each direction
 * gated by its own Boolean flag slot. attach builds both flag slots, hangs the shared
 * ChangeListener on them and calls refresh. refresh rebuilds the two value slots and subscribes
 * the upper listener while the active flag is on, and the lower listener while the enabled flag is
 * on. When a flag changes, the ChangeListener runs detach and then refresh. restart removes the
 * value listeners and then the flag listeners.
 */
package blob.bindings;

import blob.notify.MixService;
import blob.binding7.Callback;
import blob.binding7.Slot;

/** Keeps a lower and an upper value in step while their flags are on. */
public abstract class IndexedBinding extends ControllerBase {

    public Slot<Boolean> activeSignal;
    public Slot<Boolean> enabledSignal;
    public Slot<Integer> lowerValue;
    public Slot<Integer> upperValue;
    public final LowerListener lowerListener = new LowerListener();
    public final UpperListener upperListener = new UpperListener();

    public IndexedBinding(MixService context) {
        super(context);
    }

    @Override
    public void attach() {
        activeSignal = createActive();
        enabledSignal = createEnabled();
        ChangeListener listener = this.listener;
        Slot<Boolean> active = activeSignal;
        if (active != null) {
            active.addListener(listener);
        }
        Slot<Boolean> enabled = enabledSignal;
        // When both flags are the same slot, the listener is added only once, so one flag change
        // triggers one detach and refresh.
        if (enabled != null && enabled != active) {
            enabled.addListener(listener);
        }
        refresh();
    }

    @Override
    public final void refresh() {
        // New value slots are made on every refresh, and detach only removes from the pair stored
        // last, so detach has to run before the next refresh.
        lowerValue = createLower();
        upperValue = createUpper();
        Slot<Boolean> active = activeSignal;
        // The flag value is unboxed, and while it is true, upper changes are copied into the lower
        // slot.
        if (active != null && active.get())
            upperValue.addListener(upperListener);
        Slot<Boolean> enabled = enabledSignal;
        if (enabled != null && enabled.get())
            lowerValue.addListener(lowerListener);
    }

    @Override
    public final void restart() {
        detach();
        Slot<Boolean> active = activeSignal;
        ChangeListener listener = this.listener;
        if (active != null) {
            active.removeListener(listener);
        }
        Slot<Boolean> enabled = enabledSignal;
        if (enabled != null) {
            enabled.removeListener(listener);
        }
    }

    @Override
    public final void detach() {
        Slot<Integer> upper = upperValue;
        if (upper != null)
            upper.removeListener(upperListener);
        Slot<Integer> lower = lowerValue;
        if (lower != null)
            lower.removeListener(lowerListener);
    }

    /**
     * toLower maps an upper value to a lower one, and toUpper does the reverse. Each is used by
     * the listener for the other side.
     */
    public abstract int toLower(int number);

    public abstract int toUpper(int value);

    public abstract Slot<Boolean> createActive();

    public abstract Slot<Boolean> createEnabled();

    public abstract Slot<Integer> createLower();

    public abstract Slot<Integer> createUpper();

    /** Passes a changed lower value on to the upper value. */
    public final class LowerListener implements Callback<Integer> {
        @Override
        public final void onValueChanged(Integer number, Object source) {
            IndexedBinding parent = IndexedBinding.this;
            // Writes made by this binding carry the binding as their source. For example, with
            // toUpper(n) = n + 1, a user change of lower to 4 sets upper to 5 with the binding as
            // source. The upper listener then sees that source and returns here, so the value is
            // not written back to lower.
            if (source == parent)
                return;
            int upper = parent.toUpper(number);
            // The write happens only when the converted value differs from the current one, so an
            // equal value fires no further change.
            if (upper != parent.upperValue.get()) {
                parent.upperValue.set(upper, parent);
            }
        }
    }

    /** Passes a changed upper value on to the lower value. */
    public final class UpperListener implements Callback<Integer> {
        @Override
        public final void onValueChanged(Integer index, Object source) {
            IndexedBinding parent = IndexedBinding.this;
            if (source == parent)
                return;
            // This is the mirror of LowerListener: an upper change from any source other than this
            // binding is converted and written to lower, and only if the value differs.
            int lower = parent.toLower(index);
            if (lower != parent.lowerValue.get()) {
                parent.lowerValue.set(lower, parent);
            }
        }
    }

}
