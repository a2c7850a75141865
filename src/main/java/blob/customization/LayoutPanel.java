/*
 * Grid editor for a CustomLayout: it loads the layout's item set for the current orientation,
 * reloads whenever the orientation flips or no nodes are loaded, and is locked when the layout's
 * settings are read-only.
 */
package blob.customization;

import blob.grid.GridNodeEditor;
import blob.grid.GridSnap;
import blob.screen.ActivityNavigator;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

public final class LayoutPanel extends GridNodeEditor {
    public final CustomLayout layout;
    public boolean lastFlag = false;
    public LayoutPanel(ActivityNavigator navigator, CustomLayout customLayout) {
        super(navigator,new GridSnap());
        layout = customLayout;
        locked = customLayout.settings.readOnly;
    }
    @Override
    public final void updateLayout() {
        boolean flag = !createLayoutFactory().portrait;
        // reload the nodes when the layout state changed or nothing is loaded yet
        if (lastFlag != flag || children.isEmpty()) {
            // Landscape loads item set 2, portrait item set 1; lastFlag is updated after loading,
            // so repeated layouts with the same orientation skip reloading.
            int sub = flag? 2 : 1;
            loadNodes(layout.getItemsFor(sub));
            lastFlag = flag;
        }
        super.updateLayout();
    }
}
