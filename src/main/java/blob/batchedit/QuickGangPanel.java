/*
 * A popup that edits the session's quick gang and sets its pending state on Apply. The constructor
 * reaches the session and gang through the app's config. It binds a link settings panel to the
 * gang config together with the children of a fresh channel tree root, and hides that panel's name
 * field. Apply sets the pending flag only when more than one channel is selected, and the Reset
 * menu item resets the channel matrix.
 */
package blob.batchedit;

import blob.strip5.InputView;
import blob.category.ChannelNode;
import blob.ganging.ChannelGang;
import blob.textlabel.TextLabel;
import blob.host.LauncherDelegate;
import blob.layout4.BorderLayout;
import blob.channellink2.ChannelLinkEditor;
import blob.listeners.IntListener;
import blob.menu3.MenuEntry;
import blob.f0.Dimens;
import blob.mixsession.MixerBase;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;
import blob.popup.PopupMenu;
import blob.notify.MixService;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

public final class QuickGangPanel extends PopupMenu implements IntListener {

   public final InputView applyButton = new InputView(context, "Apply", -1);

   public final MixService stripModel;
   public final TextLabel helpText;
   public final ChannelGang channelGroup;
   public final ChannelLinkEditor.LinkSettingsPanel gangEditor;

   public QuickGangPanel(ActivityNavigator context) {
      super(context);
      LauncherDelegate app = context.app;
      AbstractMixerScreen screen = (AbstractMixerScreen) app.context;
      stripModel = app.config;
      MixerBase mixer = stripModel.currentSession;
      setTitle("Quick-Gang");

      helpText = new TextLabel(context, "Links channel parameters together (relative). Allows quick adjustments of similar channels.", 1, 2);
      channelGroup = stripModel.channelGanging.quickGang;
      final ChannelNode root = ChannelNode.createRoot();
      gangEditor = new ChannelLinkEditor.LinkSettingsPanel(mixer, context);
      gangEditor.bindConfig(channelGroup.config, root.children);
      gangEditor.nameField.visible = false;
      applyButton.parentListener = this;

      addChild(gangEditor);
      addChild(applyButton);
      addChild(helpText);
   }

   @Override
   public final void onIntChanged(int actionId) {
      // With zero or one channel index there is nothing to link, so the popup just closes. For
      // example, two selected channels transfer true into the pending flag with this panel as
      // sender.
      if (channelGroup.config.channelIndices.size() > 1) {
         ValueHolder<Boolean> slot = stripModel.channelGanging.pendingState;
         slot.transfer(true, this, slot);
      }
      dismiss();
   }

   @Override
   public final void addItems(MenuEntry menu) {
      // Id 0x11 is the one onAction matches to reset the matrix.
      menu.add("Reset", 0x11, 0, "undo");
   }

   @Override
   public final float computeHeight(float parentWidth, float maxHeight) {
      // Takes 80% of the offered height, and computeWidth also gives it 80% of the width.
      return 0.8f * maxHeight;
   }

   @Override
   public final float computeWidth(float maxWidth, float maxHeight) {
      return 0.8f * maxWidth;
   }

   @Override
   public final void layoutItems(float x, float y, float w, float h) {
      BorderLayout layout = new BorderLayout(Dimens.unit);
      // Help text on top, the gang editor in the centre and Apply at the bottom.
      layout.topChild = helpText;
      layout.centerChild = gangEditor;
      layout.bottomChild = applyButton;
      layout.setBounds(x, y, w, h);
   }

   @Override
   public final void onAction(int id, Widget item) {
      switch (id) {
         case 0x11:
            gangEditor.channelMatrix.reset();
            break;
         default:
            // Any other id falls back to the base popup handling.
            super.onAction(id, item);
            break;
      }
   }
}
