/*
 * Builds a near full-screen popup with a title, one button per CopyItem, a MultiChannelPanel for
 * the mixer, two GridCell areas and a Paste button. It keeps one enabled flag per mixer channel.
 * Only the flag at selectedIndex starts true, and all the flags are handed to the matrix. The
 * Paste button forwards to an ActionCallbacks created with code 2 and this panel. getRoot
 * refreshes the panel and then each channel button.
 */
package blob.mixfx;

import blob.remote2.ActionCallbacks;
import blob.pref.ValueHolder;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.copy.CopyItem;
import blob.module.ProcessorModule;
import blob.layout.MultiChannelPanel;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.mixsession.MixerBase;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.tabs.GridCell;
import blob.textlabel.TextLabel;
import blob.routing19.TransportAdapter;

public final class SendMatrixPanel extends PopupMenu {
   public final InputView pasteButton = new InputView(this.context, "Paste", 0);
   public final TextLabel title;
   public final MultiChannelPanel matrix;
   public final SoloButton[] channelButtons;
   public final ValueHolder<Boolean>[] enabledFlags;
   public final CopyItem[] channels;
   public ValueHolder<Integer> sourceRef;
   public TransportAdapter dialog;
   public final GridCell sendFader = new GridCell(this.context, 1);
   public final GridCell faderGrid = new GridCell(this.context, 1);

   public SendMatrixPanel(ActivityNavigator navigator, String titleText, CopyItem[] channels, MixerBase<?> mixer, int selectedIndex) {
      super(navigator);
      this.channels = channels;
      // Sized by the mixer's channel count, not by the number of CopyItems passed in.
      this.enabledFlags = new ValueHolder[mixer.channels.length];

      // Only the initially selected channel starts enabled
      for (int i = 0; i < this.enabledFlags.length; i++) {
         // For example, selectedIndex 2 with four mixer channels gives false, false, true, false;
         // an out-of-range index leaves every flag false.
         this.enabledFlags[i] = new ValueHolder<>(i == selectedIndex);
      }

      this.title = new TextLabel(navigator, titleText, 1, 2);
      this.addChild(this.title);
      this.channelButtons = new SoloButton[channels.length];

      // channelButtons[i] shows the label of channels[i].
      for (int i = 0; i < this.channelButtons.length; i++) {
         SoloButton button = new SoloButton(navigator, channels[i].label);
         this.addChild(button);
         this.channelButtons[i] = button;
      }

      this.matrix = new MultiChannelPanel(mixer, navigator);
      this.matrix.setGateStates(this.enabledFlags);
      this.addChild(this.matrix);
      this.addChild(this.sendFader);
      this.addChild(this.faderGrid);
      InputView button = this.pasteButton;
      button.parentListener = new ActionCallbacks(2, this);
      this.addChild(button);
   }

   @Override
   public final float computeWidth(float maxWidth, float maxHeight) {
      // Takes 95% of the available width, and computeHeight below takes 95% of the height.
      return 0.95F * maxWidth;
   }

   @Override
   public final float computeHeight(float maxWidth, float maxHeight) {
      return 0.95F * maxHeight;
   }

   @Override
   public final void layoutItems(float x, float y, float width, float height) {
      BorderLayout layout = new BorderLayout(Dimens.baseUnit);
      ColumnLayout leftColumn = new ColumnLayout(Dimens.baseUnit, 0);
      leftColumn.mode = 1;
      leftColumn.addChild(this.title);
      ExpandLayout buttonRow = new ExpandLayout(Dimens.baseUnit, 0);

      // Buttons are laid out in array order, matching the channels array.
      for (SoloButton button : this.channelButtons) {
         buttonRow.addChild(button);
      }

      buttonRow.asLayout();
      leftColumn.addChild(buttonRow);
      leftColumn.addChild(this.sendFader);
      leftColumn.asLayout();
      // Title, buttons and send fader stack on the left, the matrix fills the center, and the
      // fader grid with Paste sits along the bottom.
      layout.leftChild = leftColumn;
      layout.centerChild = this.matrix;
      ColumnLayout bottomColumn = new ColumnLayout(Dimens.baseUnit, 0);
      bottomColumn.mode = 1;
      bottomColumn.addChild(this.faderGrid);
      bottomColumn.addChild(this.pasteButton);
      bottomColumn.asLayout();
      layout.bottomChild = bottomColumn;
      layout.setBounds(x, y, width, height);
   }

   @Override
   public final void getRoot() {
      super.getRoot();

      // Each button refreshes after the panel's own getRoot.
      for (SoloButton button : this.channelButtons) {
         button.getRoot();
      }
   }
}
