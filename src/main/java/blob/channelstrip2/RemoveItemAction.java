/*
 * Handles a row's trash press by opening a Yes/No dialog. Only Yes removes the item, through a
 * ConfirmRemoveAction built from the same list, item and callback.
 */
package blob.channelstrip2;

import blob.callbacks.CallbackDispatcher;
import blob.channelstrip.ChsItemFactory;
import blob.popup.MessageDialog;
import blob.screen.ActivityNavigator;
import blob.listeners.IntListener;

import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;

public final class RemoveItemAction implements IntListener {
    public final ActivityNavigator context;

    public final ChannelStripItems items;

    public final ChsItemFactory<?> item;

    public final CallbackDispatcher onDone;

    public RemoveItemAction(ActivityNavigator context, ChannelStripItems items, ChsItemFactory<?> item, CallbackDispatcher onDone) {
        this.context = context;
        this.items = items;
        this.item = item;
        this.onDone = onDone;
    }

    @Override
    public final void onIntChanged(int i) {
        var confirmDialog = new MessageDialog(context);
        confirmDialog.setMessage("Remove item from channel strip?");
        confirmDialog.setTitle("Remove item?");
        // No has no listener, so cancelling leaves the list unchanged.
        confirmDialog.setCancelButton("No", null);
        // Argument order must match the casts in ConfirmRemoveAction: list, then item, then
        // dispatcher.
        confirmDialog.setOkButton("Yes", new ConfirmRemoveAction(items, item, onDone));
        confirmDialog.removeFromParent();
    }
}
