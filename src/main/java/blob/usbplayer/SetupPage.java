/*
 * Adds a single gear Setup menu entry with id 0 and opens the USB player screen when it is chosen.
 */
package blob.usbplayer;

import blob.menu3.MenuEntry;
import blob.ply.PlyPanel;
import blob.ui3.Widget;
import blob.uihints.AndroidMeterView;

public final class SetupPage extends PlyPanel {

    public SetupPage(AndroidMeterView v) {
        super(v);
    }

    @Override
    public final void populateMenu(final MenuEntry entry) {
        entry.addEntry("Setup", 0, 0, "gear");
    }

    @Override
    public final boolean onMenuSelected(final int action, final Widget overlay) {
        // Other ids return false so they stay unhandled here.
        if (action == 0) {
            navigator.navigate(new UsbPlayerScreen(meterView));
            return true;
        }
        return false;
    }

}
