/*
 * Maps action ids to action objects and builds the list of actions a user can pick, with the mode
 * fixed at construction choosing which set applies. In mode 0 only "scn" is handled here. In every
 * other mode the five console ids (talkback, show, xLive, monitor, routing) get their plugin
 * objects. Unknown ids always fall back to the parent factory. buildActions adds console entries
 * only in mode 1, so mode 2 can create the plugins without listing them.
 */
package blob.consoleactions;

import blob.param3.AbstractParameter;
import blob.notify.AppComponents;
import blob.items.ActionFactory;
import blob.items.ItemList;
import blob.items.NamedItem;
import blob.items.ThemeSupport;
import blob.controls4.ChannelSourceLegacy;
import blob.controls4.LevelPathLegacy;
import blob.controls4.RoutingPlugin;
import blob.controls4.ShowPlugin;
import blob.controls4.XLivePlugin;
import blob.showaction.ShowActionMenu;

public class ConsoleFactory extends ActionFactory {
    public final int mode;

    public ConsoleFactory(AppComponents context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public AbstractParameter createAction(String itemId) {
        if (this.mode == 0) {
            // Any id other than "scn" goes to the parent, so the console plugins can't be created
            // in mode 0.
            return "scn".equals(itemId) ? new ShowActionMenu((AppComponents) this.cache) : super.createAction(itemId);
        }
        // The shared cache is cast to AppComponents, so it must hold that type for any non-zero
        // mode.
        AppComponents context = (AppComponents) this.cache;
        switch (itemId) {
            case "talkback":
                return new LevelPathLegacy(context);
            case "show":
                return new ShowPlugin(context);
            case "xLive":
                return new XLivePlugin(context);
            case "monitor":
                return new ChannelSourceLegacy(context);
            case "routing":
                return new RoutingPlugin(context);
            default:
                return super.createAction(itemId);
        }
    }

    @Override
    public ItemList buildActions() {
        // Only mode 1 adds the console specific entries.
        if (this.mode != 1) {
            return super.buildActions();
        }
        ItemList allItems = super.buildActions();
        allItems.add(new NamedItem("Talkback", "Console", "talkback"));
        // The XLive entry is never added directly; it goes to appendItem, and only the item
        // appendItem returns is added below.
        NamedItem xLivePlugin = new NamedItem("XLive", "Console", "xLive");
        xLivePlugin.useCount = 3;
        NamedItem routingPlugin = ThemeSupport.appendItem(allItems, xLivePlugin, "Routing", "Console", "routing");
        routingPlugin.useCount = 3;
        allItems.add(routingPlugin);
        return allItems;
    }
}
