package blob.channelstrip2;

import blob.callbacks.CallbackDispatcher;
import blob.channelstrip.ChsItemFactory;
import blob.metrics.EncodedPayload;
import blob.metrics.PayloadHandler;
import blob.scheduling.TaskScheduler;
import blob.listeners.IntListener;
import blob.provider3.Provider;

import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;

/**
 * Fields are untyped and read by whichever method is called. onValue expects (ChannelStripItems,
 * item, CallbackDispatcher), and create expects (TaskScheduler, EncodedPayload, PayloadHandler).
 */
public final class ConfirmRemoveAction implements IntListener, Provider.Factory {
    public ConfirmRemoveAction(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final Object first;
    public final Object second;

    public final Object third;

    /**
     * The list is saved before onDone fires with 0, so the callback sees the persisted state.
     */
    @Override
    public void onIntChanged(int i) {
        ((ChannelStripItems) first).stripItems.remove((ChsItemFactory<?>) second);
        ((ChannelStripItems) first).saveItems();
        ((CallbackDispatcher) third).onIntChanged(0);
    }

    /**
     * Registers the handler, then stores 1 for the payload; always returns null.
     */
    @Override
    public Object create() {
        ((TaskScheduler) first).registry.register(((EncodedPayload) second), ((PayloadHandler) third));
        ((TaskScheduler) first).store.put(((EncodedPayload) second), 1);
        return null;
    }
}
