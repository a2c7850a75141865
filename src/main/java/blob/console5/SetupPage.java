/*
 * Extends the mixer menu with this console's entries: two automix items and an extra scene item.
 * Each item carries an event code. handleEvent turns codes 28 and 35 into navigation to components
 * 201 and 75, and every other code, including the scene item's 34, goes to the parent menu.
 */
package blob.console5;

import blob.filelibrary.MixerMenu;
import blob.menu3.MenuEntry;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class SetupPage extends MixerMenu {

    @Override
    public final void addAutomix(MenuEntry entry) {
        entry.addItem("Qu-Drive", 28, 2, "usb_stick");
        entry.addItem("Mixer Setup", 35, 2, "wing_ch_0005");
    }

    @Override
    public final boolean handleEvent(int event, Widget widget) {
        int event2 = event;
        // The rootDir is taken to be the navigator that was passed to the constructor, and the
        // cast fails if it is anything else.
        ActivityNavigator navigation = (ActivityNavigator) this.rootDir;
        switch (event2) {
            case 28:
                navigation.navigate(navigation.app.getComponent(201));
                return true;
            case 35:
                navigation.navigate(navigation.app.getComponent(75));
                return true;
            default:
                return super.handleEvent(event, widget);
        }
    }

    @Override
    public final void addSceneItems(MenuEntry menuEntry) {
        // The parent's scene items come first, so Offline Scenes is appended after them.
        super.addSceneItems(menuEntry);
        menuEntry.addItem("Offline Scenes", 34, 2, null);
    }

    public SetupPage(ActivityNavigator navigation) {
        super(navigation);
    }
}
