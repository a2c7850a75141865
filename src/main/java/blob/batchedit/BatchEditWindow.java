/*
 * Builds a popup that edits one named parameter across all enabled channels at once.
 * BatchEditContent walks the mixer's buses and keeps each enabled channel whose model has a child
 * under the parameter key and a value binding. It wraps each kept channel in a BatchEntry with its
 * own link flag and gives every bus that kept a channel one BatchGroup of rows. The row kind comes
 * from a BatchRowFactory chosen by the Java type of the first value read: Boolean, Float or
 * Integer. The window's All and None menu items set every entry's flag together, and the entries
 * also feed a SourceSelector that is cancelled on release.
 */
package blob.batchedit;

import blob.callbacks.CallbackAdapter;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.routing.ActionAdapter;
import blob.routing.DispatchAdapter;
import blob.shapes.StyledArea;
import blob.binding7.Slot;
import blob.mixer20.Bus;
import blob.strip5.SoloButton;
import blob.channel.ParamFactory;
import blob.layout.GateSupplier;
import blob.screens.ChannelScreen;
import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.model.Node2;
import blob.fader.FaderGroup;
import blob.dial.BarKnob;
import blob.textlabel.LabelView;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.LayoutBox;
import blob.layout4.LayoutFactory;
import blob.layout4.PaddingLayout;
import blob.layout4.SpacedColumnLayout;
import blob.layout4.SplitLayout;
import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.controls5.BaseListView;
import blob.menu3.MenuEntry;
import blob.f0.Dimens;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.binding4.DelegatingObserver;
import blob.overlay.Overlay;
import blob.ui.PanelLayout;
import blob.popup.PopupMenu;
import blob.module.ProcessorModule;
import blob.scroll.VerticalScrollPane;
import blob.propertychain.SourceSelector;
import blob.util2.StringUtils;
import blob.toggle.ThemedToggle;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class BatchEditWindow extends PopupMenu {

   /**
    * Built before the title is set, because the title comes from the display path that the content
    * computes.
    */
   public final BatchEditContent<?> editor;

   public BatchEditWindow(MixerBase mixer, ActivityNavigator context, String param) {
      super(context);
      editor = new BatchEditContent<>(mixer, context, param);
      // By now editor.title holds the joined display names of the parameter's path, not the raw
      // key passed in as param.
      setTitle("Batch edit: " + editor.title);
      addChild(editor);
   }

   @Override
   public final void addItems(MenuEntry menu) {
      // Item ids 0 and 1 are the ones onAction matches to select all or none.
      menu.add("All", 0, 0, null);
      menu.add("None", 1, 0, null);
   }

   @Override
   public final float computeHeight(float parentWidth, float maxHeight) {
      // The popup takes 80% of the offered height, and computeWidth gives it 90% of the width; for
      // example, a maximum height of 1000 gives 800.
      return maxHeight * 0.8f;
   }

   @Override
   public final float computeWidth(float maxWidth, float maxHeight) {
      return maxWidth * 0.9f;
   }

   @Override
   public final void layoutItems(float x, float y, float width, float height) {
      // The content fills the whole item area, and its own updateLayout divides it further.
      editor.setBounds(x, y, width, height);
   }

   @Override
   public final void onAction(int id, Widget item) {
      // Base handling runs first. Then ids 0 and 1 switch every entry's link flag on or off, and
      // any other id changes nothing here.
      super.onAction(id, item);
      BatchEditContent<?> content = editor;
      switch (id) {
         case 0:
            content.setAllEnabled(true);
            break;
         case 1:
            content.setAllEnabled(false);
            break;
      }
   }

   /**
    * entries holds every BatchEntry across all groups in bus order. groups holds one widget group
    * per bus that contributed at least one entry, and toolbar and jumpPanel sit beside that list.
    */
   public static final class BatchEditContent<T> extends SimpleActorGroup {

      public final ArrayList<BatchEntry<T>> entries;
      public final SourceSelector<T> selection;
      public final ChannelScreen.JumpPanel jumpPanel;
      public final VerticalScrollPane toolbar = new VerticalScrollPane(context);
      public final ArrayList<ActorGroup> groups = new ArrayList<>();
      /**
       * Collects the ToggleFader wrappers made for Boolean rows, so all those toggles share one
       * FaderGroup.
       */
      public final FaderGroup links = new FaderGroup(context, toolbar);
      /**
       * Starts as the parameter key. The end of the constructor replaces it with the joined
       * display path, or null if no enabled channel had the parameter.
       */
      public String title;

      public BatchEditContent(MixerBase mixer, ActivityNavigator context, String title) {
         super(context);
         addChild(toolbar);
         this.title = title;
         List<Bus> buses = mixer.model.getBuses();
         // Channels are grouped per bus so rows can be built bus by bus, in the order getBuses
         // returns.
         HashMap<Bus, List<ProcessorModule>> channelMap = mixer.model.groupByBus(Arrays.asList(mixer.channels));
         ArrayList<BatchEntry<T>> entries = new ArrayList<>();
         ArrayList<Bus> usedBuses = new ArrayList<>();
         // name and factory are each computed once for the whole edit, by the first channel that
         // reaches that step, and reused for all later buses.
         String name = null;
         BatchRowFactory factory = null;
         for (Bus bus : buses) {
            List<ProcessorModule> channels = channelMap.get(bus);
            ArrayList<BatchEntry<T>> group = new ArrayList<>();
            for (ProcessorModule track : channels) {
               boolean enabled = track.enabled;
               DataModelLeaf model = track.node;
               // Disabled channels and channels with no child under the key are skipped before
               // anything else is read from them.
               if (!enabled) {
                  continue;
               }
               Node2 param = model.getChild(title);
               if (param == null) {
                  continue;
               }
               // The path is looked up once. For example, nodes displayed as "Dyn" and "Ratio"
               // join to "Dyn Ratio". The name is taken before the value binding is checked, so it
               // can come from a channel that is skipped just below.
               if (name == null) {
                  ArrayList<Node2> path = ParamFactory.findPath(model, title);
                  ArrayList<String> pathNames = new ArrayList<>(path.size());
                  for (Node2 node : path) {
                     pathNames.add(node.getDisplayName());
                  }
                  name = StringUtils.join(" ", pathNames);
               }
               Slot<T> value = param.getValueBinding();
               if (value == null) {
                  continue;
               }
               // the row type is picked from the first value found
               if (factory == null) {
                  T current = value.get();
                  if (current instanceof Boolean) {
                     factory = new BatchRowFactory.BooleanFactory();
                  }
                  else if (current instanceof Float) {
                     factory = new BatchRowFactory.FloatFactory();
                  }
                  else if (current instanceof Integer) {
                     factory = new BatchRowFactory.IntegerFactory();
                  }
               }
               // Until a value of a supported type is seen, channels are skipped. Once a factory
               // exists, later channels are added whatever their value type.
               if (factory == null) {
                  continue;
               }
               // Each entry gets its own link flag, starting false. The All and None items and the
               // row's link button both act on this flag.
               ValueHolder<Boolean> link = new ValueHolder<>(Boolean.FALSE);
               BatchEntry<T> entry = new BatchEntry<>(param, value, track, link);
               group.add(entry);
            }
            // A bus with no matching channels gets neither a group nor a jump label.
            if (group.isEmpty()) {
               continue;
            }
            usedBuses.add(bus);
            ActorGroup g = new BatchGroup(context, group, bus, factory, links);
            entries.addAll(group);
            groups.add(g);
            // The group's child widgets are added to the scrolling toolbar as well.
            for (Object item : g.children) {
               toolbar.addChild((Widget) item);
            }
         }
         this.title = name;
         this.entries = entries;
         // The raw-typed cast lets the entry list serve as the selector's source list.
         selection = new SourceSelector<T>((ArrayList) entries);
         ArrayList<String> busLabels = new ArrayList<>(usedBuses.size());
         for (Bus b : usedBuses) {
            busLabels.add(b.label);
         }
         // Jump labels follow usedBuses order, so position i in the panel is the i-th bus that
         // produced a group, and the ActionAdapter receives that same list.
         jumpPanel = new ChannelScreen.JumpPanel(context, busLabels,
               new DispatchAdapter(9, this),
               new ActionAdapter(1, this, usedBuses));
         jumpPanel.jumpLabel.setText("Jump / select");
         addChild(jumpPanel);
      }

      @Override
      public final void updateLayout() {
         // side is 50 density-scaled units, kept as right padding for the group list; at density 2
         // that is 100.
         float side = Dimens.density * 50.0f;
         float w = boundsWidth;
         float h = boundsHeight;
         Widget panel = jumpPanel;
         // The jump panel is given the full bounds before the border layout places it as its top
         // child.
         panel.boundsWidth = w;
         panel.boundsHeight = h;
         LayoutFactory layoutFactory = createLayoutFactory();
         BorderLayout borderLayout = layoutFactory.createSlot(Dimens.unit, false);
         borderLayout.topChild = panel;
         LayoutBox list = new SpacedColumnLayout();
         for (ActorGroup group : groups) {
            list.children.add(group);
         }
         PaddingLayout padding = new PaddingLayout(list);
         padding.setPadding(0.0f);
         padding.right = side;
         padding.asLayout();
         // The centre splits the padded column of bus groups against the toolbar.
         borderLayout.centerChild = new SplitLayout(padding, toolbar);
         borderLayout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
      }

      /**
       * Each entry's flag is passed through transfer with this content as sender, covering entries
       * from every bus.
       */
      public final void setAllEnabled(boolean enabled){
         for(BatchEntry<T> entry : entries){
            entry.flag.transfer(enabled, this, entry.flag);
         }
      }

      @Override
      public final void release() {
         // After the base release, the selector built from the entries is cancelled.
         super.release();
         SourceSelector<T> selection = this.selection;
         if (selection != null) {
            selection.cancel();
         }
      }
   }

   /**
    * Wraps a value Slot as an observer whose getKeyed returns null. All three row types bind their
    * control through one of these rather than through the raw slot.
    */
   public static final class PlaceholderItem<T> extends DelegatingObserver<T> {

      @Override
      public final Keyed getKeyed() {
         return null;
      }

      public PlaceholderItem(Slot source) {
         super(source);
      }
   }

   /**
    * Pairs one channel's parameter value with its link flag: the selector reads the value through
    * getValue and the flag through getEnabled.
    */
   public static final class BatchEntry<T> implements SourceSelector.Source<T> {

      public final Slot<T> value;
      public final Node2 param;
      public final ProcessorModule track;
      public final ValueHolder<Boolean> flag;

      public BatchEntry(Node2 param, Slot<T> value, ProcessorModule strip, ValueHolder<Boolean> flag) {
         this.value = value;
         this.track = strip;
         this.param = param;
         this.flag = flag;
      }

      @Override
      public final Slot<T> getValue() {
         return value;
      }

      @Override
      public final Slot<Boolean> getEnabled() {
         return flag;
      }
   }

   /**
    * One titled panel per bus, padded by four units. When a row's control is a SoloButton, the
    * toggle is set to mode 5, stored in rows and given a CallbackAdapter on the shared FaderGroup.
    * It is then wrapped in a ToggleFader, which is added in place of the bare row.
    */
   public static final class BatchGroup<V> extends PanelLayout {

      public final ArrayList<SoloButton> rows = new ArrayList<>();

      public BatchGroup(ActivityNavigator context, ArrayList<BatchEntry<V>> tracks, Bus bus, BatchRowFactory<V> strip, FaderGroup linkManager) {
         super(context, bus.label, false);
         padding = Dimens.unit * 4.0f;
         for (BatchEntry<V> track : tracks) {
            // createControl runs before applyEntry, so the control's type is checked before the
            // entry is bound to the row.
            BatchRowBase<V> row = strip.createRow(context);
            Overlay control = row.createControl();
            row.applyEntry(track);
            if (control instanceof SoloButton) {
               SoloButton toggle = (SoloButton) control;
               rows.add(toggle);
               toggle.setMode(5);
               toggle.setTargetListener(new CallbackAdapter(2, linkManager, toggle));
               FaderGroup.ToggleFader<?> fader = new FaderGroup.ToggleFader<>(context, row, new GateSupplier(0, toggle));
               linkManager.children.add(fader);
               addChild(fader);
            }
            else {
               addChild(row);
            }
         }
      }
   }

   /**
    * Shared row shape: a value-specific control from createControl, a label showing the channel's
    * name in its colour, a link button bound to the entry's flag, and a styled area.
    */
   public abstract static class BatchRowBase<T> extends SimpleActorGroup {

      public final LabelView valueTrack = new LabelView(context);
      public final StyledArea toggle = new StyledArea(context);
      public final ThemedToggle linkButton = new ThemedToggle(context, "link", "");

      public BatchRowBase(ActivityNavigator context) {
         super(context);
         linkButton.textLabel.visible = false;
         addChild(toggle);
         addChild(valueTrack);
         addChild(linkButton);
      }

      @Override
      public final Overlay createDrawable() {
         // Lays out the control and the link button in a column. It then builds a row from the
         // finished layouts that holds the padded channel label and a split of the first padded
         // layout against the styled area.
         ColumnLayout panel = new ColumnLayout(Dimens.unit, 0);
         panel.addChild(createControl());
         float iw = Dimens.density * 30.0f;
         // The same 30-density-unit value is passed for both coordinates, for example 60 at
         // density 2.
         linkButton.setPosition(iw, iw);
         panel.addChild(linkButton);
         ArrayList layouts = ObjectFactory.finishLayout(panel);
         float inset = Dimens.unit;
         ColumnLayout row = MultiFactory.addAndCreateEntry(layouts, panel, 0, 0.0f);
         row.alignment = 2;
         row.fill = 0;
         if (valueTrack != null) {
            PaddingLayout trackPadding = new PaddingLayout(valueTrack);
            trackPadding.setPadding(0.0f);
            trackPadding.bottom = 0.0f;
            trackPadding.asLayout();
            row.addChild(trackPadding);
         }
         Overlay top = (Overlay) layouts.get(0);
         PaddingLayout padding = new PaddingLayout(top);
         padding.setPadding(inset);
         padding.asLayout();
         row.addChild(new SplitLayout(padding, toggle));
         row.asLayout();
         return row;
      }

      /**
       * Binds the label to the channel's name model through a ValueListener, takes the colour from
       * the channel settings and ties the link button to the entry's flag. Each subclass binds its
       * own control first and then calls this.
       */
      public void applyEntry(BatchEntry<T> strip) {
         DefaultingValue<String> defaults = strip.track.settings.nameModel;
         DefaultingValue.ValueListener<String> text = new DefaultingValue.ValueListener<>(defaults);
         valueTrack.setTextSource(text);
         valueTrack.setColorState(strip.track.settings.color);
         linkButton.bindState(strip.flag);
      }

      public abstract Overlay createControl();
   }

   public static final class IntegerBatchRow extends BatchRowBase<Integer> {

      public final BaseListView intControl = new BaseListView(context);

      public IntegerBatchRow(ActivityNavigator context) {
         super(context);
         addChild(intControl);
      }

      @Override
      public final void applyEntry(BatchEntry<Integer> entry) {
         // The list view binds to the wrapping observer, not to the entry's slot directly.
         PlaceholderItem<Integer> slot = new PlaceholderItem<>(entry.value);
         intControl.bindValueSource(slot);
         super.applyEntry(entry);
      }

      @Override
      public final Overlay createControl() {
         return intControl;
      }
   }

   public static final class FloatBatchRow extends BatchRowBase<Float> {

      public final BarKnob floatControl = new BarKnob(context);

      public FloatBatchRow(ActivityNavigator context) {
         super(context);
         addChild(floatControl);
      }

      @Override
      public final void applyEntry(BatchEntry<Float> model) {
         PlaceholderItem<Float> slot = new PlaceholderItem<>(model.value);
         // The knob is bound through the same wrapper type as the other rows.
         floatControl.bindModel(slot);
         super.applyEntry(model);
      }

      @Override
      public final Overlay createControl() {
         return floatControl;
      }
   }

   public static final class BooleanBatchRow extends BatchRowBase<Boolean> {

      public final SoloButton boolControl = new SoloButton(context, "");

      public BooleanBatchRow(ActivityNavigator context) {
         super(context);
         addChild(boolControl);
      }

      @Override
      public final void applyEntry(BatchEntry<Boolean> model) {
         PlaceholderItem<Boolean> slot = new PlaceholderItem<>(model.value);
         boolControl.bindStateAndShow(slot, true);
         // Boolean rows also show the parameter model's display name on the button itself.
         boolControl.setText(model.param.getModel().getDisplayName());
         super.applyEntry(model);
      }

      @Override
      public final Overlay createControl() {
         return boolControl;
      }
   }

   /**
    * One factory is chosen per batch edit from the first value's type. Each createRow call returns
    * a new row of the matching kind.
    */
   public interface BatchRowFactory<T> {

      public BatchRowBase<T> createRow(ActivityNavigator context);

      final class BooleanFactory implements BatchRowFactory<Boolean> {

         @Override
         public final BatchRowBase<Boolean> createRow(ActivityNavigator ctx) {
            return new BooleanBatchRow(ctx);
         }
      }

      final class FloatFactory implements BatchRowFactory<Float> {

         @Override
         public final BatchRowBase<Float> createRow(ActivityNavigator ctx) {
            return new FloatBatchRow(ctx);
         }
      }

      final class IntegerFactory implements BatchRowFactory<Integer> {

         @Override
         public final BatchRowBase<Integer> createRow(ActivityNavigator ctx) {
            return new IntegerBatchRow(ctx);
         }
      }
   }
}
