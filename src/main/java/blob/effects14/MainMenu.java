/*
 * Adds USB Player, WLive and Mixer Setup entries to the automix menu and Sources and Channels
 * entries to the routing menu, each with its own event id. handleEvent maps those same ids to app
 * components and navigates to them, and passes any other id to the parent menu.
 */
package blob.effects14;

import blob.filelibrary.MixerMenu;
import blob.menu3.MenuEntry;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class MainMenu extends MixerMenu {

    public MainMenu(ActivityNavigator navigator)
    {
        super (navigator);
    }

    @Override
    public final boolean handleEvent (int id, Widget caller){

        // Assumes rootDir holds an ActivityNavigator; if it holds any other object, this cast
        // throws ClassCastException.
        var navigator = (ActivityNavigator)this.rootDir;
        switch (id)
        {
            case 28: // USB Player
                navigator.navigate(navigator.app.getComponent(107));
                return true;
            case 52: // Sources
                navigator.navigate(navigator.app.getComponent(100));
                return true;
            case 35: // Mixer Setup
                navigator.navigate(navigator.app.getComponent(75));
                return true;
            case 51: // WLive
                navigator.navigate(navigator.app.getComponent(108));
                return true;
            case 1000: // Channels
                navigator.navigate(navigator.app.getComponent(109));
                return true;
        }
        return super.handleEvent(id, caller);
    }

    @Override
    public final void addAutomix (MenuEntry menu) {
        super.addAutomix(menu);
        // These ids must match the cases in handleEvent, or selecting the item falls through to
        // the parent handler.
        menu.addItem("USB Player", 28,  2, "usb_stick");
        menu.addItem("WLive", 51,  2, "card");
        menu.addItem("Mixer Setup", 35,  2, "wing_ch_0005");
    }

    @Override
    public final void addRoutingItems(MenuEntry menu) {
        super.addRoutingItems(menu);
        menu.addItem("Sources", 52,  0, null);
        menu.addItem("Channels", 1000, 0, null);
    }
}
