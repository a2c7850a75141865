package blob.effects13;

import blob.filelibrary.MixerMenu;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;

public class MixerSetupPage extends MixerMenu {
    @Override
    public void addAutomix(final MenuEntry menuEntry) {
        super.addAutomix(menuEntry);
        // Play/Rec is added only when the mixer has at least one meter. The cast requires store to
        // be a MixerBase.
        if (((MixerBase<?>) this.store).meters.length > 0) {
            menuEntry.addEntry("Play/Rec", 28, 2, "usb_stick");
        }
        menuEntry.addEntry("Mixer Setup", 35, 2, "wing_ch_0005");
    }

    public MixerSetupPage(final ActivityNavigator activityNavigator) {
        super(activityNavigator);
    }
}
