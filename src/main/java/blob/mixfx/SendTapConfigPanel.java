/*
 * Abstract popup that lists one row per send: a label, a value knob and an Apply button, inside a
 * vertical scroll pane. Apply sets that send's tap on a background task. Subclasses supply how
 * many strips share the flat active-send array, a label source for each send, and a send target.
 * The constructor treats the array as consecutive groups of stripCount entries and samples the
 * first entry of each group. Only sends with a tap get a row, backed by a CachedValueProperty over
 * that tap. Apply buttons report their row index to BusSetupListener, which reads the knob value,
 * shows a busy dialog and submits a DispatchTask.
 */
package blob.mixfx;

import blob.common2.CommonUtil;
import blob.strip5.InputView;
import blob.listing.DispatchTask;
import blob.d5.Holder;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.listeners.IntListener;
import blob.controls5.BaseListView;
import blob.mixer15.SendListener;
import blob.mixer15.SendTrack;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.popup.PopupMenu;
import blob.popup.SearchPopupMenu;
import blob.binding4.CachedValueProperty;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.binding7.Slot;
import blob.f0.Dimens;
import blob.textlabel.TextLabel;

import java.util.ArrayList;

public abstract class SendTapConfigPanel extends PopupMenu {
   public final VerticalScrollPane container = new VerticalScrollPane(this.context);
   public final BaseListView[] sendKnobs;
   public final TextLabel[] sendNames;
   public final MixerBase<?> sendSource;
   public final ArrayList tapConfigs = new ArrayList();
   public final ArrayList tapProperties = new ArrayList();
   public final InputView[] applyButtons;
   public SearchPopupMenu busyDialog;

   public SendTapConfigPanel(ActivityNavigator navigator, ProcessorModule module, MixerBase<?> mixer) {
      super(navigator);
      this.sendSource = mixer;
      this.setTitle("Global send tap config");
      // Called from the superclass constructor, so an override runs before the subclass's own
      // field initializers and must not depend on them. A count of 0 makes the division below
      // throw ArithmeticException.
      int stripCount = this.getStripCount();
      Holder[] sendHolders = module.main.getActiveSends(mixer);
      // Integer division drops leftovers: 10 entries with stripCount 4 give 2 sends, read from
      // entries 0 and 4, and entries 8 and 9 are ignored.
      int sendCount = sendHolders.length / stripCount;

      // One entry per send, taken from the first strip
      for (int i = 0; i < sendCount; i++) {
         Holder sendHolder = sendHolders[i * stripCount];
         if (((SendTrack)sendHolder.getValue()).tap != null) {
            this.tapConfigs.add(sendHolder);
            CachedValueProperty tapProperty = new CachedValueProperty(((SendTrack)sendHolder.getValue()).tap);
            // Each property is set to 0, with this panel as source, before any knob binds to it.
            tapProperty.set(0, this);
            this.tapProperties.add(tapProperty);
         }
      }

      // The three arrays share one length, and index i in each refers to tapConfigs.get(i).
      this.sendNames = new TextLabel[this.tapConfigs.size()];
      this.sendKnobs = new BaseListView[this.sendNames.length];
      this.applyButtons = new InputView[this.sendNames.length];

      for (int i = 0; i < this.sendNames.length; i++) {
         TextLabel label = new TextLabel(navigator, "");
         label.setTextSource(this.getSendLabel((SendTrack)((Holder)this.tapConfigs.get(i)).getValue()));
         this.container.addChild(label);
         this.sendNames[i] = label;
      }

      for (int i = 0; i < this.sendKnobs.length; i++) {
         BaseListView knob = new BaseListView(navigator);
         knob.bindValueSource((Slot)this.tapProperties.get(i));
         this.container.addChild(knob);
         this.sendKnobs[i] = knob;
      }

      SendTapConfigPanel.BusSetupListener busListener = new SendTapConfigPanel.BusSetupListener();

      for (int i = 0; i < this.applyButtons.length; i++) {
         // The button id is its row index, which arrives in BusSetupListener as index.
         InputView button = new InputView(navigator, "Apply", i);
         button.parentListener = busListener;
         this.container.addChild(button);
         this.applyButtons[i] = button;
      }

      this.addChild(this.container);
   }

   @Override
   public final float computeWidth(float maxWidth, float maxHeight) {
      // Width is fixed and does not depend on the available space.
      return Dimens.baseUnit * 2.0F + Dimens.smallUnit * 4.0F;
   }

   @Override
   public final float computeHeight(float maxWidth, float maxHeight) {
      return 0.85F * maxHeight;
   }

   @Override
   public final void layoutItems(float x, float y, float width, float height) {
      ColumnLayout column = new ColumnLayout(Dimens.baseUnit, 0);

      for (int i = 0; i < this.sendNames.length; i++) {
         DistributedLayout row;
         (row = new DistributedLayout(1)).addChild(this.sendNames[i], 1.0F);
         row.addChild(this.sendKnobs[i], 2.0F);
         row.addChild(this.applyButtons[i], 1.0F);
         row.asLayout();
         column.addChild(row);
      }

      column.asLayout();
      // The content is laid out with a large height and scrolled by the container
      column.setBounds(x, y, width, 9000.0F);
      this.container.setBounds(x, y, width, height);
   }

   public abstract int getStripCount();

   public abstract Slot<String> getSendLabel(SendTrack send);

   public abstract SendListener getSendTarget();

   public final class BusSetupListener implements IntListener {
      /** The panel this listener belongs to; the dispatch task reads it from here. */
      public final SendTapConfigPanel outer = SendTapConfigPanel.this;

      @Override
      public final void onIntChanged(int index) {
         // The knob value is read at press time, not when the panel opened.
         int tapValue = (Integer)((Slot)SendTapConfigPanel.this.tapProperties.get(index)).get();
         (SendTapConfigPanel.this.busyDialog = new SearchPopupMenu(SendTapConfigPanel.this.context)).setTitle("Setting up bus...");
         SendTapConfigPanel.this.busyDialog.setSearchText("Syncing data to mixer");
         SendTapConfigPanel.this.busyDialog.showSearch();
         SendTapConfigPanel.this.busyDialog.removeFromParent();
         // The task receives the listener, so it can reach the panel through outer, along with the
         // row, the tap value and 1.
         CommonUtil.environment.getExecutor().submit(new DispatchTask(this, index, tapValue, 1));
      }
   }
}
