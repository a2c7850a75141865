/*
 * Finishes a confirmed removal by taking the item out of the strip item list, saving the list,
 * then notifying the dispatcher.
 */
package blob.channelstrip2;

import blob.callbacks.CallbackDispatcher;
import blob.channelstrip.ChsItemFactory;
import blob.listeners.IntListener;

import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;

/**
 * Fields are untyped and read by onIntChanged, which expects (ChannelStripItems, item,
 * CallbackDispatcher).
 */
public final class ConfirmRemoveAction implements IntListener {
    public ConfirmRemoveAction(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final Object first;
    public final Object second;

    public final Object third;

    /**
     * Ignores i and always reports completion to the dispatcher as 0, after the save.
     */
    @Override
    public void onIntChanged(int i) {
        ((ChannelStripItems) first).stripItems.remove((ChsItemFactory<?>) second);
        ((ChannelStripItems) first).saveItems();
        ((CallbackDispatcher) third).onIntChanged(0);
    }
}
