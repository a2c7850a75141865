package blob.handlers;

import blob.layers.LayersOverviewPage;
import blob.menu3.MenuCallback;
import blob.ui3.Widget;

/**
 * The action dropdown of a layers overview row: the chosen entry's id goes to the page as the
 * action, with the row's slot index.
 */
public final class HandlerMatcher implements MenuCallback {
    public final LayersOverviewPage page;
    public final int slot;

    public HandlerMatcher(LayersOverviewPage page, int slot) {
        this.page = page;
        this.slot = slot;
    }

    @Override
    public void onAction(int id, Widget source) {
        page.onItemValue(id, slot);
    }
}
