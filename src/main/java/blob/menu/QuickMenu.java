package blob.menu;

import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;

/**
 * The main menu's quick menu, opened by key 32. Which entries it offers stands in no file, so it
 * opens with none and closes like any popup menu.
 */
public final class QuickMenu extends PopupMenu {

    public QuickMenu(ActivityNavigator navigator) {
        super(navigator);
    }

    @Override
    public void layoutItems(float x, float y, float width, float height) {
    }
}
