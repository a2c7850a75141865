/*
 * Holds two subscriptions: one to the source through the base class, and one to the colour slot of
 * whichever module the source currently yields. rebind swaps that slot when the module changes but
 * never attaches to the new one. subscribe and the source-change handler add the listener
 * themselves.
 */
package blob.property2;

import blob.mixer6.MixerColor;
import blob.param3.AbstractParameter;
import blob.param3.Observable;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Exposes the colour entry picked by an integer slot of the module the source yields. It also
 * listens to that slot, so slot changes notify too.
 */
public final class ItemProperty extends BoundProperty<MixerColor, Observable>
        implements Callback<Integer> {

    /**
     * Null while the source yields no module.
     */
    public Slot<Integer> list;
    /**
     * The module the current slot came from. rebind compares against it by identity to skip repeat
     * work.
     */
    public ProcessorModule lastSelection;

    public ItemProperty(Observable source, MixerColor p) {
        super(source, p);
    }

    @Override
    public final MixerColor readValue() {
        // Binds lazily, so a read works even before any listener has subscribed.
        if (list == null) {
            rebind();
        }
        Slot<Integer> slot = list;
        if (slot == null) {
            return null;
        }
        // The slot's integer selects an option from its parameter. For example, a slot value of 3
        // returns option 3 cast to MixerColor.
        return (MixerColor) slot.getParameter().getOptionAt(list.get().intValue());
    }

    @Override
    public final void writeValue(MixerColor object, Object origin) {
    }

    @Override
    public final void subscribe() {
        super.subscribe();
        rebind();
        if (list != null) {
            list.addListener(this);
        }
    }

    @Override
    public final void onValueChanged(Integer value, Object origin) {
        // A change of the slot's value is forwarded to the base with value 0, so listeners re-read
        // the colour.
        super.onValueChanged(origin, 0, false);
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();
        detachList();
    }

    public final void detachList() {
        if (list != null) {
            list.removeListener(this);
        }
    }

    public final void rebind() {
        ProcessorModule signal = ((AbstractParameter) source).createSignal();
        // The same module, or null twice in a row, keeps the current slot and listener as they
        // are.
        if (signal == lastSelection) {
            return;
        }
        lastSelection = signal;
        if (signal == null) {
            detachList();
            list = null;
            return;
        }
        detachList();
        list = signal.settings.color;
    }

    @Override
    public final void onValueChanged(Object source, int oldValue, boolean valAsFloat) {
        Slot<Integer> previous = list;
        rebind();
        // Attaches only to a newly bound slot. An unchanged slot keeps its existing listener.
        if (list != previous && list != null) {
            list.addListener(this);
        }
        super.onValueChanged(source, oldValue, valAsFloat);
    }
}
