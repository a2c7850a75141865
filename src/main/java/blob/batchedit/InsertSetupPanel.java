/*
 * Builds the popup that connects an insert effect's return, and its sends when it has inputs, to
 * routing sources, and applies the choice after checking for routing conflicts. The constructor
 * makes one IntBinding for the insert node as the return and one per child slot as a send. It
 * binds each to a SourceView and registers a SendListener on each binding's first slot, so a
 * change triggers a routing rebind. Apply (onIntChanged) checks every send target and the return
 * range: with no conflict it locks and writes all bindings and closes, otherwise it builds a
 * confirmation dialog. release detaches each recorded listener.
 */
package blob.batchedit;

import blob.gesture.SimpleActorGroup;
import blob.e4.Pair2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.strip5.InputView;
import blob.scenes.ResultCallback;
import blob.channel.ParamFactory;
import blob.dynamics2.InsertEffect;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.listeners.IntListener;
import blob.controls5.BaseListView;
import blob.controls5.SourceView;
import blob.f0.Dimens;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.ui.ItemBox;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.LevelSource;
import blob.routing13.Match;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalSource;
import blob.routing13.IntBinding;
import blob.routing13.ValueSourceFactory;
import blob.channelmodules.TapTempoModule;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class InsertSetupPanel extends PopupMenu implements IntListener {

   public final InsertEffect insert;
   public final ConsoleRouting routing;
   public final ItemBox<BaseListView> tapSection;
   /**
    * One send binding per child slot, in the same order. With no child slots the array is empty
    * and sendSection stays null.
    */
   public final IntBinding[] sends;
   public final IntBinding returnSend;
   /**
    * Holds at most one GroupList, the send targets collected for this insert. Apply reads index 0
    * only while sends exist, when that element is present.
    */
   public final ArrayList<GroupList> sourceTargets;
   public final InputView applyButton;
   /**
    * Each SendListener registered in the constructor is kept here so release can remove it from
    * its slot.
    */
   public final ArrayList<SendListener> connections;
   public ItemBox<SendSectionContent> sendSection;
   public final ItemBox<SourceView> returnSection;

   public InsertSetupPanel(ActivityNavigator context, InsertEffect insert, MixerBase<?> mixer) {
      super(context);
      tapSection = new ItemBox<>(this.context, new BaseListView(this.context), "Tap");
      applyButton = new InputView(this.context, "Apply", 0);
      sourceTargets = new ArrayList<>();
      connections = new ArrayList<>();

      this.insert = insert;
      routing = mixer.createBridge();
      setTitle("Insert setup");
      // routing is kept for apply and rebinding, while this second bridge supplies the send target
      // groups.
      ConsoleRouting bridge = mixer.createBridge();
      LevelSource node = insert.insertNode;
      Binding[] inputs = insert.getChildSlots();
      returnSend = ValueSourceFactory.createSource(node);
      SourceView returnView = new SourceView(context);
      // With no child slots, the single section covers both send and return, hence the header.
      String header = inputs.length == 0 ? "Send/Return" : "Return";
      returnSection = new ItemBox<>(context, returnView, header);
      addChild(returnSection);
      Slot slot = returnSend.firstSlot();
      SendListener listener = new SendListener(returnSend, slot);
      // A change to the return's first slot reaches SendListener, which asks routing to rebind.
      slot.addListener(listener);
      connections.add(listener);

      returnSection.item.bindSource(returnSend, insert.getSlotTable(), mixer);
      sends = new IntBinding[inputs.length];
      if (inputs.length > 0) {
         // The targets are collected once and shared by every send view and by apply.
         GroupList target = bridge.collectSlots(insert);
         sourceTargets.add(target);
         for (int i = 0; i < inputs.length; i++) {
            sends[i] = ValueSourceFactory.createSource(inputs[i]);
            slot = sends[i].firstSlot();
            listener = new SendListener(sends[i], slot);
            slot.addListener(listener);
            connections.add(listener);
         }

         SendSectionContent sendSection = new SendSectionContent(context);
         for (int i = 0; i < sends.length; i++) {
            SourceView sendView = new SourceView(context);
            sendView.bindSource(sends[i], target, mixer);
            sendSection.addChild(sendView);
         }
         this.sendSection = new ItemBox<>(context, sendSection, "Send");
         addChild(this.sendSection);
      }
      BaseListView item = tapSection.item;
      item.bindValueSource(insert.getTyped(TapTempoModule.tapKey));
      // The tap section stays visible only if its list view reports itself visible after binding
      // to the insert's tap value.
      tapSection.visible = tapSection.item.isVisible();

      addChild(tapSection);
      addChild(applyButton);
      // Pressing Apply calls onIntChanged on this panel.
      applyButton.parentListener = this;
   }

   @Override
   public final void onIntChanged(int id) {
      // Apply: the send loop stops at the first send whose target counts as a conflict.
      InsertEffect.MatchPair conflict = null;
      Match match;
      ArrayList<InsertEffect.Route> revUsers;
      // look for a send target that is already fed from a source outside this insert
      for (int i = 0; i < sends.length; i++) {
         IntBinding send = sends[i];
         GroupList target = sourceTargets.get(0);
         IndexPair range = ParamFactory.toRange(send);
         // Looks up what currently occupies the send's range in the target group, passing the
         // second index before the first.
         match = target.findAtInGroup(range.second, range.first);
         // conflict is reset for each send, so only the current send's result decides whether to
         // break.
         conflict = null;
         if (match != null) {
            SignalSource source = match.source;
            // A conflict needs a chain. The target's source is not a copy, something feeds that
            // source at its own range in the routing group, and that feeder is not a copy. The
            // feeder also has no attachment, or its attachment names another insert.
            if (!source.copyFlag) {
               IndexPair sourceRange = ParamFactory.toRange((Binding) source);
               Match feed = routing.groupsAt(match.group.groupId).findAtInGroup(sourceRange.second, sourceRange.first);
               if (feed != null) {
                  SignalSource feedSource = feed.source;
                  if (!feedSource.copyFlag) {
                     Pair2<InsertEffect, Integer> attachment = feedSource.slotValue;
                     if (attachment == null || attachment.first != insert) {
                        conflict = new InsertEffect.MatchPair(match, feed);
                     }
                  }
               }
            }
         }
         if (conflict != null) {
            break;
         }
      }
      IndexPair range = ParamFactory.toRange(returnSend);
      // Other inserts already linked to the return range also block the direct assignment.
      revUsers = insert.findLinkedInserts(range);
      if (conflict == null && revUsers.isEmpty()) {
         // All bindings are locked before any is written, and each write names this panel as
         // sender; the popup then closes.
         for (IntBinding source : sends) {
            source.lock(true);
         }
         returnSend.lock(true);
         for (IntBinding source : sends) {
            source.setValue(this);
         }
         returnSend.setValue(this);
         dismiss();
         return;
      }
      // Otherwise the message puts each problem on its own line. For example, a send conflict plus
      // return users gives two lines before the question. Yes hands revUsers to a ResultCallback,
      // and No has no action.
      StringBuilder sb = new StringBuilder();
      if (conflict != null) {
         match = conflict.level;
         sb.append("The send target ").append(SignalSource.describeWithGroup(match.group, match.source)).append(" is already receiving signal from ");
         match = conflict.signal;
         sb.append(SignalSource.describeWithGroup(match.group, match.source)).append(".\n");
      }
      if (!revUsers.isEmpty()) {
         sb.append("The return source is already in use by");
         for (InsertEffect.Route q : revUsers) {
            sb.append(" ").append(q.channel);
         }
         sb.append(".\n");
      }
      sb.append("Assign anyways?");
      MessageDialog msgDialog = new MessageDialog(context);
      msgDialog.setMessage(sb.toString());
      msgDialog.setOkButton("Yes", new ResultCallback(3, this, revUsers));
      msgDialog.setCancelButton("No", null);
      msgDialog.setTitle("Routing conflict");
      msgDialog.removeFromParent();
   }

   @Override
   public final float computeHeight(float maxWidth, float maxHeight) {
      // Fixed size: five wide units high and, in computeWidth, five gap units wide, whatever space
      // is offered.
      return 5 * Dimens.wideUnit;
   }

   @Override
   public final float computeWidth(float maxWidth, float maxHeight) {
      return 5 * Dimens.gapUnit;
   }

   @Override
   public final void layoutItems(float x, float y, float w, float h) {
      // Apply sits at the bottom. The centre aligns a stack of the tap section, when visible, over
      // a column holding the send section, when present, and the return section.
      BorderLayout layout = new BorderLayout(Dimens.unit);
      layout.bottomChild = applyButton;
      float overlap = Dimens.unit * 10;
      float bowOffset = Dimens.gapUnit * 2;
      ExpandLayout stack = new ExpandLayout(overlap, 0);
      if (tapSection.visible) {
         stack.addChild(tapSection);
      }
      ColumnLayout contents = new ColumnLayout(Dimens.unit, 0);
      if (sendSection != null) {
         contents.addChild(sendSection);
      }
      var metrics = returnSection.getMetrics();
      // The return section's metrics are moved right by two gap units before it is added.
      metrics.x = bowOffset;
      contents.addChild(returnSection);
      contents.asLayout();
      stack.addChild(contents);
      stack.asLayout();
      layout.centerChild = new AlignLayout(stack);
      layout.setBounds(x, y, w, h);
   }

   @Override
   public final void release() {
      super.release();
      // Removes every listener recorded in connections from the slot it was registered on.
      for (SendListener sendListener : connections) {
         sendListener.target.removeListener(sendListener);
      }
   }

   /**
    * Lays out its send views as an expanding stack, giving each a ratio of two gap units.
    */
   public static final class SendSectionContent extends SimpleActorGroup {

      @Override
      public final Overlay createDrawable() {
         ExpandLayout layout = new ExpandLayout(Dimens.unit, 0);
         float pathOffset = Dimens.gapUnit * 2;
         for (Object child : children) {
            Widget source = (Widget) child;
            source.setRatio(pathOffset);
            layout.addChild(source);
         }
         layout.asLayout();
         return layout;
      }

      public SendSectionContent(ActivityNavigator context) {
         super(context);
      }
   }

   /**
    * An inner class, so it can reach the panel's routing, insert and bindings. send is the binding
    * this listener watches, and target is the slot it is registered on, from which release removes
    * it.
    */
   public final class SendListener implements Callback {

      public final Binding send;
      public final Slot<Integer> target;

      public SendListener(IntBinding send, Slot target) {
         this.send = send;
         this.target = target;
      }

      @Override
      public final void onValueChanged(Object value, Object sender) {
         // Changes reported with routing as sender are skipped. Any other change makes routing
         // rebind the insert's sends and return, passing the binding that changed.
         if (sender == routing) {
            return;
         }
         routing.rebind(insert, sends, returnSend, send);
      }
   }
}
