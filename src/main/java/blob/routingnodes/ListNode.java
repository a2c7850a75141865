/*
 * Shows a routing view as a preset grid. The constructor prunes empty groups from the frame and
 * loads them as presets. refreshItems rebuilds the rows with one RoutingBase per binding in
 * source.items. Arming makes the grid read-only, and mute passes its flag to setAllExpanded.
 */
package blob.routingnodes;

import blob.presetgrid.PresetGridView;
import blob.presetgrid.SelectionGrid;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.RoutingView;
import blob.routing13.SignalSource;
import blob.routegrid.RoutingBase;
import blob.screen.ActivityNavigator;

import java.util.ArrayList;
import java.util.Iterator;

public final class ListNode extends BaseNode {
    public final PresetGridView grid;
    public final ArrayList items;

    @Override
    public final void refreshItems() {
        ArrayList bindings = this.source.items;
        ArrayList rows = new ArrayList();
        Iterator it = bindings.iterator();
        while (it.hasNext()) {
            // Every element of source.items must be a Binding, or this cast throws
            // ClassCastException.
            rows.add(new RoutingBase((Binding) it.next()));
        }
        SelectionGrid selectionGrid = this.grid;
        selectionGrid.setItems(rows);
        // Reloads rows from the same list object as routingSource.groups1, so changes to that list
        // show up here.
        selectionGrid.reloadRows(this.items);
    }

    @Override
    public final void onArm(boolean armed) {
        this.grid.gridContainer.readOnly = armed;
    }

    @Override
    public final void onMute(boolean muted) {
        this.grid.setAllExpanded(muted);
    }

    @Override
    public final void updateLayout() {
        float boundsX = this.boundsX;
        float boundsY = this.boundsY;
        float boundsWidth = this.boundsWidth;
        float boundsHeight = this.boundsHeight;
        // The grid always fills this node's entire bounds.
        this.grid.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    public ListNode(ActivityNavigator activityNavigator, RoutingView routingSource) {
        super(activityNavigator, routingSource);
        GroupList<SignalSource> groupList = routingSource.frame;
        // Pruning mutates the routing view's shared frame before loadPresets reads it.
        groupList.removeEmptyGroups();
        ArrayList rows = routingSource.groups1;
        this.items = rows;
        // The grid is sized from groups1's size at construction time.
        PresetGridView presetGridView = new PresetGridView(activityNavigator, rows.size());
        this.grid = presetGridView;
        presetGridView.loadPresets(groupList);
        addChild(presetGridView);
    }
}
