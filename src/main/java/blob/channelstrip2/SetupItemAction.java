/*
 * Handles a row's gear press. An item with help text opens a CustomUiEditorScreen showing that
 * text, while any other item opens a SetupItemPage built from its setup form. The setup page's
 * enableListener is given a CommandDispatcher that wraps onDone.
 */
package blob.channelstrip2;

import blob.headamp.CommandDispatcher;
import blob.callbacks.CallbackDispatcher;
import blob.channelstrip.ChsItemFactory;
import blob.layouts.CustomUiEditorScreen;
import blob.screen.ActivityNavigator;
import blob.listeners.IntListener;
import blob.form.FormGroupList;

import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;

public final class SetupItemAction implements IntListener {
    public final ActivityNavigator context;

    public final FormGroupList catalogEntry;

    public final ChannelStripItems items;

    public final ChsItemFactory<?> item;

    public final CallbackDispatcher onDone;

    public SetupItemAction(ChsItemFactory<?> item, ActivityNavigator context, ChannelStripItems items, FormGroupList catalogEntry, CallbackDispatcher onDone) {
        this.item = item;
        this.context = context;
        this.items = items;
        this.catalogEntry = catalogEntry;
        this.onDone = onDone;
    }

    @Override
    public final void onIntChanged(int index) {
        ChsItemFactory<?> item = this.item;
        String helpText = item.getHelpText();
        ActivityNavigator context = this.context;
        // Help text takes priority, so an item that has both help text and a setup form never
        // shows the form from here.
        if (helpText != null) {
            context.navigate(new CustomUiEditorScreen(context.app, helpText));
        } else {
            var setupView = new ChannelStripView.SetupItemPage(context, item, items, catalogEntry);
            setupView.enableListener = new CommandDispatcher(17, onDone);
            setupView.removeFromParent();
        }
    }
}
