/*
 * A screen that shows one custom layout, chosen by layoutId, as a LayoutPanel overlay. Opening
 * first trims the activity stack so the topmost earlier entry for this layout becomes the top. It
 * then recreates the content object and builds the panel only if none exists yet, and closing
 * drops the panel so the next open rebuilds it. Menu and action handling go to the content object,
 * and a layout with a password asks for it on back.
 */
package blob.layouts;

import blob.uihints.AndroidMeterView;
import blob.filelibrary.FileLibrary;
import blob.filelibrary.MixerMenu;
import blob.devson.DevsonObject;
import blob.remote2.CallbackDispatcher;
import blob.xa0.EventPoster;
import blob.dialogs.InputDialogBuilder;
import blob.customization.LayoutPanel;
import blob.menu3.MenuEntry;
import blob.mixer28.AbstractMixerScreen;
import blob.config.Config2;
import blob.ui3.Widget;

import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import org.dranevik.ui.activities.ActivityStack;

public final class CustomLayoutScreen extends Config2 {
  public String layoutId;
  public CustomLayout layout;
  public FileLibrary content;
  public LayoutPanel mixerView;
  public Config2 pendingScreen;

  @Override public final void populateMenu(MenuEntry menu) {
    // layout is non-null here, since mixerView is only built after the layout is found.
    if (mixerView != null && layout.settings.showMixerMenu) {
      ((MixerMenu) content).buildMenu(menu);
    }
  }

  @Override public final void onOpen() {
    if (layoutId == null) {
      navigator.reload();
      return;
    }

    // Drop every activity above the topmost entry of this layout
    ActivityStack stack = navigator.activityStack;
    // The loop scans from the top down, so the most recent match wins. Example: with entries [A,
    // L, B, C] and L at index 1 for this layout, the loop pops C and B and leaves size 2. With no
    // match, nothing is popped.
    for (int i = stack.activityStack.size()-1; i >= 0; i--) {
      ActivityStack.Entry e = stack.activityStack.get(i);
      if (e.activityId == screenId && layoutId.equals(e.state.getString("lId", ""))) {
        while (stack.activityStack.size() > i+1) {
          stack.activityStack.pop();
        }
        break;
      }
    }

    navigator.setSubtitle("Custom Layout");
    // The content is recreated on every open, even when the panel is kept.
    content = context.engine.createAnalyzer(navigator);

    if (mixerView == null) {
      layout = model.customLayouts.findLayoutById(layoutId);
      if (layout == null) {
        EventPoster.post(0, "Layout not found");
        navigator.reload();
        return;
      }

      navigator.setTitle(layout.getName());

      mixerView = new LayoutPanel(navigator, layout);
      // pendingScreen is handed over once and cleared, so a later rebuild does not reuse it.
      mixerView.anchor = pendingScreen;
      pendingScreen = null;
    }

    navigator.setOverlay(mixerView);
    session.engine.getStore().setSelection(1);
  }

  @Override public final void restoreState(DevsonObject state) {
    layoutId = state.getString("lId", layoutId);
  }

  @Override public final void saveState(DevsonObject state) {
    state.putString("lId", layoutId);
  }

  @Override public final void close() {
    session.engine.getStore().setGroups(1);

    if (mixerView != null) {
      mixerView.getRoot();
      mixerView = null;
    }
  }

  @Override public final boolean handleAction(int actionId, Widget view) {
    return content.handleEvent(actionId, view);
  }

  @Override public final boolean onBackPressed() {
    // The password prompt appears only for a layout with a password. False means no dialog was
    // shown.
    if (layout != null && layout.settings.hasPassword()) {
      InputDialogBuilder dialog = navigator.app.launcher.touchController.createInput("Password required", "", null, "Ok");
      dialog.inputType = 1;
      dialog.callback = new CallbackDispatcher(14, this);
      dialog.show();
      return true;
    } else {
      return false;
    }
  }

  public CustomLayoutScreen(AndroidMeterView context, int activityId) {
    super(context, activityId);
  }
}
