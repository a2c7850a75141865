/*
 * Builds a popup where the user picks a source and a destination strip and then copies the source
 * mix onto the destination on a background task. The constructor fills two selectable lists.
 * Sources get two fixed reset entries, then the master if there is one, then every bound channel;
 * destinations get the same entries without the reset ones. Both lists use this panel as their
 * cell factory and are bound to the sourceIndex and destinationIndex holders. Pressing Copy
 * reaches onIntChanged, which either shows the pro-only dialog or opens a busy dialog and submits
 * a Task carrying this panel and a SceneStore built over the mixer.
 */
package blob.mixfx;

import blob.binding.Task;
import blob.pref.ValueHolder;
import blob.common2.CommonUtil;
import blob.strip5.InputView;
import blob.strip5.MeterStrip;
import blob.strip5.SoloButton;
import blob.d5.Holder;
import blob.layout4.BorderLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.StackLayout;
import blob.listeners.IntListener;
import blob.mixer14.CellFactory;
import blob.mixer14.SelectableList;
import blob.mixer19.ParameterOption;
import blob.mixsession.MixerBase;
import blob.popup.PopupMenu;
import blob.popup.SearchPopupMenu;
import blob.scene4.SceneStore;
import blob.screen.ActivityNavigator;
import blob.session.Dialogs;
import blob.f0.Dimens;
import blob.tabs.ChevronShape;
import blob.textlabel.TextLabel;

import java.util.ArrayList;

public final class MixCopyPanel extends PopupMenu implements IntListener, CellFactory {
   /**
    * Both positions start at 0. Sources carry two reset entries in front, so one position usually
    * names different items in the two lists: with a master present, source position 2 is the
    * master, while destination position 0 is.
    */
   public final ValueHolder<Integer> sourceIndex = new ValueHolder<>(0);
   public final ValueHolder<Integer> destinationIndex = new ValueHolder<>(0);
   public final MixerBase<?> mixSource;
   public final SelectableList<ParameterOption, MeterStrip> sourceSelector = new SelectableList<>(this.context);
   public final SelectableList<ParameterOption, MeterStrip> destinationSelector = new SelectableList<>(this.context);
   public final TextLabel sourceLabel = new TextLabel(this.context, "Source");
   public final TextLabel destinationLabel = new TextLabel(this.context, "Destination");
   /**
    * Its parentListener is set to this panel in the constructor, which is how a press reaches
    * onIntChanged.
    */
   public final InputView copyButton = new InputView(this.context, "Copy", 1);
   public final ChevronShape mixRoutingStrip = new ChevronShape(this.context);
   /**
    * Null until the first copy starts in onIntChanged.
    */
   public SearchPopupMenu busyDialog;

   public MixCopyPanel(MixerBase<?> mixer, ActivityNavigator navigator) {
      super(navigator);
      this.setTitle("Copy / Reset Mix");
      this.mixSource = mixer;
      this.copyButton.parentListener = this;
      ArrayList destinations = new ArrayList<>();
      ArrayList sources = new ArrayList<>();
      // Fixed sources used to reset a mix to silence or unity
      sources.add(Holder.withCode(Integer.MIN_VALUE + 1, new ParameterOption.OptionBase("-∞ dB")));
      // These codes differ from the -1 given to the master entry.
      sources.add(Holder.withCode(Integer.MIN_VALUE + 2, new ParameterOption.OptionBase("0 dB")));
      ParameterOption master = mixer.getMaster();
      if (master != null) {
         // With no master, neither list gets this entry, and both lists start at the first bound
         // channel.
         sources.add(Holder.withCode(-1, master));
         destinations.add(Holder.withCode(-1, master));
      }

      for (Holder channelRef : mixer.channelRefs) {
         // Only bound channels are offered. The same Holder goes into both lists, so both share
         // one channel order.
         if (((ParameterOption)channelRef.getValue()).isBound()) {
            sources.add(channelRef);
            destinations.add(channelRef);
         }
      }

      this.sourceSelector.cellFactory = this;
      this.destinationSelector.cellFactory = this;
      // Sources always hold at least the two reset entries, but destinations can end up empty when
      // there is no master and no bound channel.
      this.sourceSelector.setData((Holder[])sources.toArray(new Holder[0]));
      this.destinationSelector.setData((Holder[])destinations.toArray(new Holder[0]));
      this.sourceSelector.setSelection(this.sourceIndex);
      this.destinationSelector.setSelection(this.destinationIndex);
      this.mixRoutingStrip.setState(2);
      this.addChild(this.mixRoutingStrip);
      this.addChild(this.destinationLabel);
      this.addChild(this.sourceLabel);
      this.addChild(this.sourceSelector);
      this.addChild(this.destinationSelector);
      this.addChild(this.copyButton);
   }

   @Override
   public final float computeHeight(float maxWidth, float maxHeight) {
      // Takes 90% of the available height and ignores maxWidth.
      return 0.9F * maxHeight;
   }

   @Override
   public final void layoutItems(float x, float y, float width, float height) {
      // The layout tree is rebuilt on every layout pass; only the outer BorderLayout receives
      // bounds.
      BorderLayout layout = new BorderLayout(Dimens.baseUnit);
      BorderLayout sourcePane = new BorderLayout(0.0F);
      sourcePane.leftChild = this.sourceLabel;
      sourcePane.centerChild = this.sourceSelector;
      BorderLayout destinationPane = new BorderLayout(0.0F);
      destinationPane.leftChild = this.destinationLabel;
      destinationPane.centerChild = this.destinationSelector;
      DistributedLayout row = new DistributedLayout(1);
      row.spacing = Dimens.baseUnit * 2.0F;
      row.addChild(sourcePane, 1.0F);
      StackLayout arrowStack = new StackLayout(1.3F);
      arrowStack.addChild(this.mixRoutingStrip);
      // The routing chevron sits between the two panes with weight 0.2, against weight 1 for each
      // pane.
      row.addChild(arrowStack, 0.2F);
      row.addChild(destinationPane, 1.0F);
      row.asLayout();
      layout.centerChild = row;
      layout.bottomChild = this.copyButton;
      layout.setBounds(x, y, width, height);
   }

   @Override
   public final Object createCell(ActivityNavigator navigator, Object item, int position) {
      ParameterOption option = (ParameterOption)item;
      MeterStrip strip;
      (strip = new MeterStrip(this.mixSource, navigator)).bindItem(option);
      return strip;
   }

   @Override
   public final void bindCell(SoloButton cell, Object item, int position) {
      // The cast assumes the cell came from createCell; any other cell type throws
      // ClassCastException.
      MeterStrip strip = (MeterStrip)cell;
      ParameterOption option = (ParameterOption)item;
      strip.getRoot();
      // getRoot runs on the reused strip before it is rebound to the item at its new position.
      strip.bindItem(option);
   }

   @Override
   public final void onIntChanged(int id) {
      // Without full access only the pro-only dialog is shown, and nothing is copied.
      if (!this.context.app.context.shouldHideSettings()) {
         Dialogs.showProOnly();
      } else {
         SceneStore store = new SceneStore(this.mixSource);
         (this.busyDialog = new SearchPopupMenu(this.context)).setTitle("Copying...");
         this.busyDialog.setSearchText("Copying mix... please wait");
         this.busyDialog.setActive(false);
         this.busyDialog.showSearch();
         this.busyDialog.removeFromParent();
         // The copy runs on the shared executor, not on the calling thread. The Task gets this
         // panel, so it can reach busyDialog and the selections.
         CommonUtil.environment.getExecutor().submit(new Task(2, this, store));
      }
   }
}
