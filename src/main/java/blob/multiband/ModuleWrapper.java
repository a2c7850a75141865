/*
 * Wraps a single ToolPanel so it can serve as a menu panel: populate hands the effect to the tool
 * panel's bindParams, and createLayout returns that same panel as the whole layout.
 */
package blob.multiband;

import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.scale.DbTable;
import blob.screen.ActivityNavigator;
import blob.compressor5.ToolPanel;

public final class ModuleWrapper extends BaseMenuPanel {

  public final ToolPanel moduleStage;

  public ModuleWrapper(ActivityNavigator navigator, DbTable dbTable) {
    super(navigator);
    moduleStage = new ToolPanel(navigator, dbTable);
    addChild(moduleStage);
  }

  @Override
  public final void populate(Effect<?> source, ChannelState channelState, int groupId, MixerBase<?> mixerBase) {
    moduleStage.bindParams(source);
  }

  @Override
  public final Overlay createLayout() {
    // No extra layout is built; the child itself is the overlay.
    return moduleStage;
  }
}
