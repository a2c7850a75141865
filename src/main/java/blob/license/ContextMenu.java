/*
 * Another kind-plus-target-plus-payload callback object shared by several UI hooks: an item value
 * opens a color picker, integer changes open the license page or an add-mixer panel, a view
 * factory builds preset action bars, menu actions go to a menu panel, and an index visitor fills a
 * path-to-binding map. Only onIntChanged looks at kind; the other methods assume their own target
 * and payload types.
 */
package blob.license;

import blob.rows.ActionGroupPage;
import blob.channelactions.ActionPage;
import blob.listeners.IntListener;
import blob.listeners.ItemValueListener;
import blob.filter3.NodeIndexer;
import blob.layout2.ChannelStripPresetPage;
import blob.layout2.PresetActionBar;
import blob.menu3.MenuCallback;
import blob.model.Node2;
import blob.notify.MixService;
import blob.popup.ColorSelectPopup;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.listing.ViewFactory;

import java.util.HashMap;

public final class ContextMenu implements IntListener, ItemValueListener, ViewFactory,
        MenuCallback, NodeIndexer.IndexVisitor {

    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Kind 2 with the navigator as target and the settings as payload, the pairing onItemValue
     * expects.
     */
    public ContextMenu(ActionPage.ActionSettings actionSettings, ActivityNavigator activityNavigator) {
        this(2, activityNavigator, actionSettings);
    }

    @Override
    public void onItemValue(int i, Object obj) {
        new ColorSelectPopup((ActivityNavigator) this.target, ((ActionPage.ActionSettings) this.payload).colorOptions).show();
    }

    @Override
    public void onIntChanged(int i) {
        switch (this.kind) {
            case 0:
                ActivityNavigator activityNavigator = (ActivityNavigator) this.target;
                MixService mixService = (MixService) this.payload;
                blob.netheader.AppConfigurator.net.openUrl(((String) mixService.licenseClient.floatBuffer) + "/openPage/licenses");
                return;
            // Any kind but 0 opens the add-mixer panel for the main menu screen.
            default:
                ActivityNavigator activityNavigator2 = (ActivityNavigator) this.target;
                blob.mainmenu.MainMenuScreen mainMenuScreen = (blob.mainmenu.MainMenuScreen) this.payload;
                new blob.connection.MixerSelectPage.AddMixerPanel(activityNavigator2, mainMenuScreen).show();
                return;
        }
    }

    @Override
    public void visit(Node2 node, int depth) {
        HashMap map = (HashMap) this.target;
        // String.replace strips every occurrence of the payload text from the node path, not just
        // a leading one; the result keys the node's value binding, and a later node with the same
        // stripped path overwrites the earlier entry.
        map.put(node.getPath().replace((String) this.payload, ""), node.getValueBinding());
    }

    @Override
    public blob.table.TableRow createView(ActivityNavigator activityNavigator, int i,
            blob.table.ColumnSpec[] columnSpecArr) {
        ActionGroupPage actionGroupPage = new PresetActionBar(activityNavigator, i, columnSpecArr, (blob.menu3.MenuEntry[]) this.payload);
        actionGroupPage.presenter = (ChannelStripPresetPage.PresetListDialog) this.target;
        return actionGroupPage;
    }

    @Override
    public void onAction(int i, blob.ui3.Widget widget) {
        ((blob.panels.MenuPanel) this.target).onMenuItemSelected((blob.menu2.MenuItem) this.payload, i);
    }

    public ContextMenu(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
