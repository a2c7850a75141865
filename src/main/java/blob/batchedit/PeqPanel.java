/*
 * Shows a channel's parametric EQ filter list in a fixed-size popup. The list's info option
 * follows the user setting showPeqInfoDialog. On getRoot the source binding is destroyed and the
 * engine store's groups are reset.
 */
package blob.batchedit;

import blob.notify.MixService;
import blob.control.ControlSink;
import blob.layout4.StackLayout;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.eqview.GroupNode;
import blob.popup.PopupMenu;
import blob.slider.routing.SourceBinding;
import blob.f0.Dimens;

public final class PeqPanel extends PopupMenu {
  public final MixService stripModel;
  public final GroupNode filterList;
  public final ControlSink dataStore;
  public final SourceBinding cleanup;

  public PeqPanel(MixerBase channel, ActivityNavigator f) {
    super(f);
    var channelData = f.app.context;
    this.stripModel = f.app.config;
    boolean showDetails = stripModel.globalSettings.userAppSettings.showPeqInfoDialog;
    filterList = new GroupNode(f, channel, showDetails);
    addChild(filterList);
    dataStore = channel.engine.getStore();
    this.cleanup = new SourceBinding(channel);
  }

  @Override
  public final float computeHeight(float contentWidth, float maxHeight) {
    return Dimens.unitSize * 400.0F;
  }

  @Override
  public final float computeWidth(float maxWidth, float maxHeight) {
    return Dimens.unitSize * 900.0F;
  }

  @Override
  public final void layoutItems(float x, float y, float w, float h) {
    var layout = new StackLayout(1.2f);
    // The filter list is the only child, so this single stack layout fills the panel's bounds.
    layout.sizeMode = 1;
    layout.addChild(filterList);
    layout.setBounds(x, y, w, h);
  }

  @Override
  public final void getRoot() {
    // The superclass teardown runs first, then the binding is destroyed and group 3 is set to an
    // empty array.
    super.getRoot();
    cleanup.destroy();
    int[] ints = new int[0];
    dataStore.setGroups(3, ints);
  }
}
