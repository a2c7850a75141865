/*
 * Popup that hosts a SelectableList and forwards the list's selection to parentPanel. The popup
 * registers itself as the list's selection listener, so a pick calls onIntChanged, which passes
 * the index on and closes the popup. Every cell's context menu is hidden before the inherited
 * removeFromParent runs.
 */
package blob.popup;

import blob.strip5.ContextMenuButton;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.f0.Dimens;
import blob.mixer14.SelectableList;
import blob.screen.ActivityNavigator;

import java.util.ArrayList;

public class ContentPopup<T extends SelectableList<?, ?>> extends PopupMenu implements IntListener {
    public final T content4;
    public IntListener parentPanel;

    public ContentPopup(ActivityNavigator navigator, T content) {
        super(navigator);
        this.content4 = content;
        content.selectionListener = this;
        addChild(content);
    }

    @Override
    public void onIntChanged(int index) {
        // parentPanel is never assigned here and must be set before a selection arrives.
        parentPanel.onIntChanged(index);
        dismiss();
    }

    @Override
    public float computeHeight(float availableWidth, float availableHeight) {
        // Each cell takes one row height plus 1.5 item sizes, and the total is capped at the
        // available height minus three item sizes.
        float count = content4.cells.size();
        float rowHeight = Dimens.rowHeight * count;
        float margin = Dimens.itemSize * 3.0f;
        return Math.min(count * Dimens.itemSize * 1.5f + rowHeight, availableHeight - margin);
    }

    @Override
    public void layoutItems(float x, float y, float width, float height) {
        content4.setBounds(x, y, width, height);
    }

    @Override
    public final void removeFromParent() {
        // Every cell must be a ContextMenuButton; their menus are hidden before show() puts the
        // popup on the stage through the inherited call.
        ArrayList cells = content4.cells;
        int count = cells.size();
        int index = 0;
        while (index < count) {
            ((ContextMenuButton) cells.get(index)).setMenuVisible(false);
            index++;
        }
        super.removeFromParent();
    }

}
