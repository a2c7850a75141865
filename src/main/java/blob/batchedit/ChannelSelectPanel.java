/*
 * Shows a popup with a multi-channel list for the given mixer and channels. Its "All" and "None"
 * menu entries set every slot in channelToggles to true or false, with this panel as the source.
 */
package blob.batchedit;

import blob.binding7.Slot;
import blob.module.ProcessorModule;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.layout.MultiChannelPanel;
import blob.popup.PopupMenu;
import blob.ui3.Widget;

import java.util.List;

public final class ChannelSelectPanel extends PopupMenu {
  /**
   * This class never assigns this field, so it must be set before an All or None action arrives,
   * because both loops read it directly.
   */
  public Slot<Boolean>[] channelToggles;
  // Channel selection panel
  public final MultiChannelPanel channelList;

  public ChannelSelectPanel(ActivityNavigator nav, List<ProcessorModule> channels, MixerBase<?> mixer) {
    super(nav);
    channelList = new MultiChannelPanel(nav, mixer, channels, false);
    addChild(channelList);
  }

  @Override
  public final void addItems(MenuEntry menuEntry) {
    menuEntry.add("All", 0, 0, null);
    menuEntry.add("None", 1, 0, null);
  }

  @Override
  public final void layoutItems(float x, float y, float w, float h) {
    channelList.setBounds(x, y, w, h);
  }

  @Override
  public final void onAction(int command, Widget from) {
    // Commands 0 and 1 are the ids given to "All" and "None" in addItems; any other command is
    // ignored.
    if (command == 0) {
      for (var toggle : channelToggles) {
        toggle.set(Boolean.TRUE, this);
      }
    } else if (command == 1) {
      for (var toggle : channelToggles) {
        toggle.set(Boolean.FALSE, this);
      }
    }
  }
}
