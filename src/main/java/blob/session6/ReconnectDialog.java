/*
 * A modal popup shown while a session reconnects, with a title, a status line, a progress icon and
 * a Cancel button wired to the given action handler. It sizes itself to three and a half item
 * heights and lays its parts out with a border layout.
 */
package blob.session6;

import blob.handlers2.PresetActionHandler;
import blob.mainmenu.ActionCallback;
import blob.strip5.InputView;
import blob.f0.Dimens;
import blob.layout4.BorderLayout;
import blob.popup.SearchPopupMenu;
import blob.screen.ActivityNavigator;

public final class ReconnectDialog extends SearchPopupMenu {
    public final InputView cancelButton = new InputView(context, "Cancel", 0);

    public ReconnectDialog(ActivityNavigator activityNavigator, PresetActionHandler presetActionHandler) {
        super(activityNavigator);
        setTitle("Reconnecting");
        setSearchText("Synchronizing...");
        this.modal = true;
        this.cancelButton.parentListener = new ActionCallback(7, this, presetActionHandler);
        addChild(this.cancelButton);
        setActive(false);
    }

    @Override
    public final float computeHeight(float f, float f2) {
        // Both size hints are ignored; an item height of 40 gives 140.
        return 3.5f * Dimens.ITEM_HEIGHT;
    }

    @Override
    public final void layoutItems(float x, float y, float width, float height) {
        BorderLayout borderLayout = new BorderLayout(0.0f);
        borderLayout.leftChild = this.searchField;
        borderLayout.centerChild = this.searchIcon;
        borderLayout.bottomChild = this.cancelButton;
        borderLayout.setBounds(x, y, width, height);
    }
}
