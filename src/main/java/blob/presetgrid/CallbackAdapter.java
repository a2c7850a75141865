/*
 * Packs several unrelated callback bodies into one object: the int kind picks which body runs, and
 * first and second hold the two values that body casts to its own types. onIntChanged and
 * createView branch on kind, while accepts and onAction ignore it and always read first and second
 * with fixed types. An instance therefore only works through the interface whose kind and argument
 * order it was built for.
 */
package blob.presetgrid;

import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.listing.ViewFactory;
import blob.rows.ActionGroupPage;
import blob.channellink2.ChannelLinksPage;
import blob.connection.MixerSelectPage;
import blob.layouts.LayoutsScreen;
import blob.library.LibraryItem;
import blob.licenses.LicensesPanel;
import blob.menu3.MenuEntry;
import blob.menu3.MenuCallback;
import blob.module.ProcessorModule;
import blob.nodetype.NodeType;
import blob.presets5.PresetActionHandler;
import blob.screen.ActivityNavigator;
import blob.sync.actions.LicenseImportPage;
import blob.table.ColumnSpec;
import blob.table.TableRow;
import blob.ui3.Widget;
import blob.listeners.IntListener;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

public final class CallbackAdapter implements IntListener, MenuCallback, ViewFactory, NodeType.Acceptor {
    public final int kind;
    public final Object first;
    public final Object second;

    public CallbackAdapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onIntChanged(int index) {
        // Kind 1 selects slot 0 of a mixer card with the stored settings, kind 2 deletes the
        // stored library item, and every other kind falls to the license-row branch, where index
        // is passed on.
        switch (kind) {
            case 1:
                ((MixerSelectPage.MixerCard) first).select(0, (MixerConnectionSettings) second);
                break;
            case 2:
                ((PresetActionHandler) first).deletePreset((LibraryItem) second);
                break;
            default:
                // Any kind besides 1 and 2 ends up here, so first must be a license row and second
                // an indexed callback, or the casts throw ClassCastException.
                LicensesPanel.LicenseRow row = (LicensesPanel.LicenseRow) first;
                ((IndexedCallback) second).accept(index, row.license);
                break;
        }
    }

    @Override
    public boolean accepts(ProcessorModule module) {
        NodeType type = (NodeType) first;
        String nodeUid = (String) second;
        // The node uid is split on dots into path segments and resolved from the module root:
        // "a.b.c" is walked as a, then b, then c. The result is stored even when null, so a failed
        // lookup clears any earlier renderer and makes accepts return false.
        type.renderer = module.root.resolvePath(new java.util.StringTokenizer(nodeUid, "."), new blob.model.NoOpVisitor());
        return type.renderer != null;
    }

    @Override
    public TableRow createView(ActivityNavigator navigator, int itemIndex, ColumnSpec[] columns) {
        // Kind 5 expects the import page in first and the entries in second; every other kind
        // expects the entries first and the links page second. Both branches build the same page
        // and differ only in which object becomes its presenter.
        switch (kind) {
            case 5: {
                LicenseImportPage importPage = (LicenseImportPage) first;
                MenuEntry[] entries = (MenuEntry[]) second;
                ActionGroupPage groupPage = new ActionGroupPage<>(navigator, itemIndex, columns, entries);
                groupPage.presenter = importPage;
                return groupPage;
            }
            default: {
                MenuEntry[] entries = (MenuEntry[]) first;
                ChannelLinksPage linksPage = (ChannelLinksPage) second;
                ActionGroupPage groupPage = new ActionGroupPage<>(navigator, itemIndex, columns, entries);
                groupPage.presenter = linksPage;
                return groupPage;
            }
        }
    }

    @Override
    public void onAction(int itemIndex, Widget owner) {
        ((LayoutsScreen) first).accept(itemIndex, (Item) second);
    }
}
