package blob.panels;

import blob.menu2.MenuItem;

/**
 * Panel told which action was chosen from an item's context menu: the item and the action id.
 */
public interface MenuPanel {
    void onMenuItemSelected(MenuItem item, int actionId);
}
