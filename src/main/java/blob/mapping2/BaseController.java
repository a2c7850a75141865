/*
 * Serves as an abstract base for device controllers. Every mixer event callback is passed on to
 * each registered listener while the method holds the listener list's monitor. Change notices go
 * to the notifier items. It can swap an item manager's uid-bearing controls for fresh ones from
 * buildItems. Subclasses supply itemCount and buildItems; the other hooks default to no work, an
 * empty result or the key itself.
 */
package blob.mapping2;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.queue.Deferred;
import blob.events2.MixerEventListener;
import blob.taskhandle.Notifier;
import blob.taskhandle.PendingNotifier;
import blob.notify.AppComponents;
import blob.devson.DevsonObject;
import blob.batchedit.DependencyRepository;
import blob.midi4.GrowableBuffer;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.param3.AbstractParameter;
import blob.mididump.NamedItemList;
import blob.items2.ItemManager;
import blob.control3.Control;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseController
        implements MixerEventListener, PendingNotifier {

    /**
     * The copy-on-write list lets listeners be added or removed during a dispatch without a
     * ConcurrentModificationException. The synchronized block in each forwarder also keeps threads
     * that lock this list from dispatching at the same time.
     */
    public final CopyOnWriteArrayList<MixerEventListener> listeners =
            new CopyOnWriteArrayList<>();
    public final Device device;
    /** The same device, under the name that the surface drivers take it by. */
    public final Device host;
    /**
     * Receives notifyChanged; a plain ArrayList, so it must not change while that loop runs.
     */
    public ArrayList<Notifier> items = new ArrayList<>();

    public BaseController(Device device) {
        this.device = device;
        this.host = device;
    }

    public abstract int itemCount();

    public abstract ArrayList<Control> buildItems(AppComponents components);

    /**
     * Each forwarder passes its arguments unchanged to every listener, in the list's order.
     */
    @Override public final void onVolumeChanged(int index, int value, int prevValue) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onVolumeChanged(index, value, prevValue);
        }
    }
    @Override public final void onNameChanged(int index, int bank) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onNameChanged(index, bank);
        }
    }
    @Override public final void onRawData(byte[] data, int startIndex) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onRawData(data, startIndex);
        }
    }
    @Override public final void onSendLevel(int bank, int send, int channel, int level) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onSendLevel(bank, send, channel, level);
        }
    }

    @Override public final void onMuteChanged(int index) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onMuteChanged(index);
        }
    }
    @Override public final void onRouting(int routingType, int index) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onRouting(routingType, index);
        }
    }

    @Override public final void onFaderChanged(int bank, int displayRow, int factor) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onFaderChanged(bank, displayRow, factor);
        }
    }

    @Override public final void onInsertChanged(int index, int effect, int factor) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onInsertChanged(index, effect, factor);
        }
    }

    /**
     * The compressor and gate forwarders, like onMessage, are not final, so a subclass may
     * override them and replace the fan-out.
     */
    @Override public void onCompChanged(int index, int factor, int param) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onCompChanged(index, factor, param);
        }
    }

    @Override public void onGateChanged(int index, int factor, int param) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onGateChanged(index, factor, param);
        }
    }

    @Override public final void onEqChanged(int bank, int index) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onEqChanged(bank, index);
        }
    }

    @Override public final void onPanChanged(int bank, int index, int value) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onPanChanged(bank, index, value);
        }
    }

    @Override public final void onSendPanChanged(int type, int bank, int sendBank, int index) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onSendPanChanged(type, bank, sendBank, index);
        }
    }

    @Override public final void onSelect(int selection) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onSelect(selection);
        }
    }

    @Override public void onMessage(GrowableBuffer bb) {
        synchronized (listeners) {
            for (MixerEventListener l: listeners)
                l.onMessage(bb);
        }
    }

    public void onLayoutChanged(AppComponents dependencies) {}

    /**
     * Not synchronized on anything, unlike the event forwarders.
     */
    @Override public final void notifyChanged() {
        for (Notifier notifier: items)
            notifier.notifyChanged();
    }

    public boolean canHandle(DevsonObject object) {
        return false;
    }

    /**
     * The port argument is not used by this default.
     */
    public Deferred<Void> emptyResult(MidiOutPort<?> mixer) {
        return Deferred.of(null);
    }

    /**
     * The default returns the key unchanged.
     */
    public String localize(String key) {
        return key;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * Removes every item with a non-null uid, then appends the controls from buildItems, built
     * with the source's context. Items without a uid stay, ahead of the new ones, and the
     * controller argument is not read. Example: items A(uid), B(no uid), C(uid) leave only B
     * before the rebuild.
     */
    public void rebuildChannels(BaseController controller, ItemManager source, boolean force) {
        final NamedItemList rootItems = source.items;
        final DependencyRepository c = source.context;
        for (int i = 0; i < rootItems.size(); ++i) {
            final Control item = (Control) rootItems.get(i);
            if (item.getUid() != null) {
                source.removeItemAt(i);
                // Step back, because removing an item moves the next one into slot i, and it must
                // still be checked.
                --i;
            }
        }
        final ArrayList<Control> caches = buildItems(c);
        for (Control item: caches) source.addItem(item);
        // The layout hook runs only when force is set, after the new items are in place.
        if (force) onLayoutChanged(c);
    }

    /**
     * Disables each action in the first action slot except the one at index 0; the control must
     * have at least one slot.
     */
    public static void disableExtraChannels(Control channels) {
        final ActionList childControls = channels.actionSlots.get(0).actions;
        for (int i = 1; i < childControls.size(); ++i) {
            final AbstractParameter control = childControls.get(i);
            control.enabled.set(false, null);
        }
    }
}
