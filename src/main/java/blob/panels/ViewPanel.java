package blob.panels;

import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.DistributedLayout;
import blob.listeners.IntListener;
import blob.menu3.MenuCallback;
import blob.menu3.MenuEntry;
import blob.menu3.ToggleWidget;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

import java.util.ArrayList;

/**
 * Row of menu buttons, one per entry, sharing the width equally. A chosen entry's id goes to
 * owner; entries with a binding toggle it instead.
 */
public final class ViewPanel extends SimpleActorGroup implements MenuCallback {
    public final ArrayList items = new ArrayList();
    public IntListener owner;

    public ViewPanel(ActivityNavigator context) {
        super(context);
    }

    /**
     * Adds one button per entry after the current ones; callers clear items first.
     */
    public final void setItems(ArrayList<MenuEntry> entries) {
        for (MenuEntry entry : entries) {
            ToggleWidget button = entry.createView(this.context);
            button.stateListener = this;
            this.items.add(button);
            addChild(button);
        }
    }

    @Override
    public final void updateLayout() {
        DistributedLayout row = new DistributedLayout(1);
        row.spacing = Dimens.gap;
        for (Object item : this.items) {
            row.addChild((Widget) item, 1.0F);
        }
        row.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    @Override
    public final void onAction(int id, Widget source) {
        this.owner.onIntChanged(id);
    }
}
