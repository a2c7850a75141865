/*
 * A menu view whose fixed type picks the automix entries: type 0 adds a single Mixer Setup entry
 * in place of the parent's entries, and any other type defers to MixerMenu.
 */
package blob.mixersetup2;

import blob.filelibrary.MixerMenu;
import blob.menu3.MenuEntry;
import blob.screen.ActivityNavigator;

public final class MixerSetupView extends MixerMenu {
  public final int type;

  public MixerSetupView(ActivityNavigator context, int type) {
    super(context);

    this.type = type;
  }

  @Override
  public void addAutomix(MenuEntry entry) {
    switch (type) {
      case 0:
        entry.addEntry("Mixer Setup", 35, 2, "wing_ch_0005");
        break;
      default:
        super.addAutomix(entry);
    }
  }
}
