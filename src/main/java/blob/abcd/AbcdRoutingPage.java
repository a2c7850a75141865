/*
 * Shows an ABCD routing block for a processor module: a routing switch (a PreampPanel), a
 * RoutingGroup tab container and an input page. process binds all three to a module and mixer.
 * RoutingGroup.runTask hands the module and mixer to its RoutingSwitch, binds the four lettered
 * cells to the module's integer value slot and binds the On button to its enabled slot.
 * RoutingSwitch listens to that enabled slot, shows either the On button or the cells, and
 * rebuilds its layout. Input on a cell builds a RoutingSection popup with a selector button and a
 * source view per channel letter.
 */
package blob.abcd;

import blob.shapes.StyledArea;
import blob.binding4.IntEqualityBinding;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.dlive.DliveConsole;
import blob.strip5.SoloButton;
import blob.overlay.Overlay;
import blob.effects10.EffectListView;
import blob.netheader.MultiFactory;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.fxpanel.ObjectFactory;
import blob.dynamics2.ParamKeys;
import blob.layout.InputPage;
import blob.layout.TabContainer;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.effects22.DefaultPanel;
import blob.effects22.ScreenBuilder;
import blob.popup.PopupMenu;
import blob.preamp.PreampPanel;
import blob.routing13.GroupList;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.layer.Log2;
import blob.binding7.Slot;
import blob.binding7.Callback;
import blob.controls5.SourceView;
import blob.f0.Dimens;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class AbcdRoutingPage extends EffectListView
   implements PreampPanel.Listener
{
   /**
    * Passes this page as the listener; process hides it when the module's parent has no preModel
    * container.
    */
   public final PreampPanel routingSwitch =
      new PreampPanel(context, this);
   public final RoutingGroup routingGroup = new RoutingGroup(context);
   public final InputPage routingSection = new InputPage(context);

   public AbcdRoutingPage(ActivityNavigator ctx)
   {
      super(ctx);
   
      addChild(routingSwitch);
      addChild(routingGroup);
      addChild(routingSection);
   }
   
   @Override
   public final Widget[] getChildEffects()
   {
      // Order of the child effects; levelMeter and fader are inherited from EffectListView, not
      // declared here.
      return new Widget[] {
         routingGroup, routingSection, levelMeter, fader, routingSwitch
      };
   }

   @Override
   public final void process(ProcessorModule module, MixerBase<?> mixer)
   {
      // The superclass is processed first, then the group is bound with slot index 0, before the
      // input page and the preamp switch.
      super.process(module, mixer);
      routingGroup.runTask(0, mixer, module);
      routingSection.applyInput(module);

      DataModelNode node = module.parent.findChildContainer("preModel");

      if (node != null)
      {
         routingSwitch.bindDevice(node);
      }

      else
      {
         routingSwitch.visible = false;
      }
   }

   @Override
   public final void onChanged()
   {
      // With no width yet there is nothing to lay out, so the update is skipped.
      if (boundsWidth == 0) return;
      updateLayout();
   }

   public static final class RoutingGroup extends TabContainer
   {
      public final RoutingSwitch switchControl;

      public RoutingGroup(ActivityNavigator ctx)
      {
         super(ctx, new Log2(8));
         this.switchControl = new RoutingSwitch(context);
         addChild(switchControl);
      }

      /**
       * Builds the drawable: the switch and every tab page go into one row, and finishLayout
       * splits that row into entries. The first entry is padded and paired with padding in a
       * SplitLayout, under an optional source label header.
       */
      @Override
      public final Overlay createDrawable()
      {
         float gap = Dimens.gapSize;
         ExpandLayout g =
            new ExpandLayout(gap, 0);
         g.addChild(switchControl);

         for (Object tabPage : items)
         {
            g.addChild((TabContainer.TabPage) tabPage);
         }

         ArrayList infos = ObjectFactory.finishLayout(g);
         float line = Dimens.gapSize;
         float f = 0f;
         ColumnLayout outer =
            MultiFactory.addAndCreateEntry(infos, g, 0, f);
         outer.alignment = 2;
         outer.fill = 0;

         if (sourceLabel != null)
         {
            // The label header is added to outer before the content split, so it comes first in
            // the column.
            PaddingLayout l =
               PaflFactory.createFader(sourceLabel, 0);
            l.bottom = 0;
            l.asLayout();
            outer.addChild(l);
         }

         Overlay content = (Overlay) infos.get(0);
         PaddingLayout paddingLayout = new PaddingLayout(content);
         paddingLayout.setPadding(line);
         paddingLayout.asLayout();
         SplitLayout h = new SplitLayout(paddingLayout, padding);
         outer.addChild(h);
         outer.asLayout();
         float fullWidth = outer.preferredSize.x;
         return outer;
      }

      @Override
      public final void runTask(int slot, MixerBase mixer, ProcessorModule module)
      {
         // Module and mixer are stored on the switch before any early return, so onIntChanged can
         // build a RoutingSection even when the value slot is missing.
         super.runTask(slot, mixer, module);
         RoutingSwitch switchControl = this.switchControl;
         switchControl.boundSource = module;
         switchControl.boundState = mixer;

         Slot<Integer> slot2 =
            module.settings.getValueBinding();

         // Without a value binding the switch is hidden and gets no cell or enabled bindings, so
         // enabledState is not set by this call.
         if (slot2 == null)
         {
            switchControl.visible = false;
            return;
         }

         // The settings object must be a DefaultPanel for the enabled lookup below; a different
         // type throws ClassCastException.
         DefaultPanel config = (DefaultPanel) module.settings;

         for (int p = 0; p < switchControl.cells.length; p++)
         {
            // Cell p is bound through an IntEqualityBinding built from its index p and the shared
            // value slot.
            switchControl.cells[p].bindState(new IntEqualityBinding(p, slot2));
         }

         Slot<Boolean> enableSt = switchControl.enabledState =
            config.getTyped(ScreenBuilder.enabledKey);
         switchControl.onSwitch.bindStateAndShow(enableSt, true);
         // The listener is registered before the direct onValueChanged call, which applies the
         // current enabled value at once instead of waiting for the next change.
         enableSt.addListener(switchControl);
         switchControl.onValueChanged(switchControl.enabledState.get(), switchControl);
         switchControl.visible = true;
      }
   }

   /**
    * Popup with the On button and, for each channel letter, a selector button bound to the SRC_SEL
    * slot and a source view fed from the first source of the matching preset tap. preset.taps
    * therefore needs at least four entries.
    */
   public static final class RoutingSection extends PopupMenu
   {
      public final SoloButton[] cellSwitches = new SoloButton[4];
      public final SourceView[] sendLevels = new SourceView[4];
      public final SoloButton onSwitch = new SoloButton(context, "On");

      public RoutingSection(ActivityNavigator ctx,
         DefaultPanel preset, ProcessorModule data,
         MixerBase<?> mixerState)
      {
         super(ctx);
         setTitle("ABCD Routing");
         addChild(onSwitch);

         GroupList<SignalSource> rowList =
            mixerState.createBridge().groupsAt(0);

         Slot slot =
            preset.getTyped(ParamKeys.ChannelKeys.SRC_SEL);

         onSwitch.bindStateAndShow(
            preset.getTyped(ScreenBuilder.enabledKey), true);

         for (int i = 0; i < cellSwitches.length; i++)
         {
            SoloButton sw =
               new SoloButton(ctx, DliveConsole.channelLetters[i]);
            sw.bindStateAndShow(new IntEqualityBinding(slot, i, 0), true);
            SourceView sourceView = new SourceView(ctx);
            sourceView.bindSourceOrDefault(preset.taps[i].sources[0], rowList,
               data, mixerState);
            sendLevels[i] = sourceView;
            cellSwitches[i] = sw;
            addChild(sw);
            addChild(sourceView);
         }
      }

      @Override
      public final void layoutItems(float x, float y, float w, float h)
      {
         // Lays out a column: the On button first, then one row per channel holding its button and
         // its source view, with each source view's ratio set to twice the knob size.
         ColumnLayout g =
            new ColumnLayout(Dimens.gapSize, 0);
         g.addChild(onSwitch);

         for (int p = 0; p < cellSwitches.length; p++)
         {
            ExpandLayout l2 =
               new ExpandLayout(Dimens.gapSize, 0);
            l2.addChild(cellSwitches[p]);
            sendLevels[p].setRatio(Dimens.knobSize * 2);
            l2.addChild(sendLevels[p]);
            l2.asLayout();
            g.addChild(l2);
         }

         g.asLayout();
         g.setBounds(x, y, w, h);
      }
   }

   /**
    * Compact strip control made of a label, an output box, the On button and four lettered cells.
    * onValueChanged decides whether the On button or the cells are shown, and getDrawable reads
    * that visibility.
    */
   public static final class RoutingSwitch
      extends SimpleActorGroup implements Callback<Boolean>,
         IntListener
   {
      public final StyledArea outputBox = new StyledArea(context);
      public final TextLabel abcdLabel = new TextLabel(context, "ABCD");
      public final SoloButton onSwitch = new SoloButton(context, "On");
      public final SoloButton[] cells = new SoloButton[4];
      public ProcessorModule boundSource;
      public MixerBase<?> boundState;
      public Slot<Boolean> enabledState;

      public RoutingSwitch(ActivityNavigator ctx)
      {
         super(ctx);
         addChild(outputBox);
         addChild(abcdLabel);
         addChild(onSwitch);

         for (int p = 0; p < cells.length; p++)
         {
            SoloButton cellButton =
               new SoloButton(ctx,
                  DliveConsole.channelLetters[p]);
            // Sets this switch as each cell's input listener; the switch implements IntListener,
            // whose onIntChanged builds the popup.
            cellButton.setMode(1);
            cellButton.inputListener = this;
            cells[p] = cellButton;
            addChild(cellButton);
         }
      }

      @Override
      public final Overlay getDrawable()
      {
         ColumnLayout g0 =
            new ColumnLayout(Dimens.gapSize, 0);

         // Shows either the On button alone or the column of cells, following the visibility set
         // in onValueChanged.
         if (onSwitch.visible)
         {
            g0.addChild(onSwitch);
         }

         else
         {
            ColumnLayout g1 =
               new ColumnLayout(Dimens.gapSize, 0);

            for (SoloButton cell : cells)
            {
               g1.addChild(cell);
            }

            g1.asLayout();
            g0.addChild(g1);
         }

         ArrayList infos =
            ObjectFactory.finishLayout(g0);
         Vec2 rect = new Vec2(0, 0);

         float line = Dimens.gapSize;
         float f = 0f;
         ColumnLayout outer =
            MultiFactory.addAndCreateEntry(infos, g0, 0, f);
         outer.alignment = 2;
         outer.fill = 0;

         if (abcdLabel != null)
         {
            PaddingLayout l =
               PaflFactory.createFader(abcdLabel, 0);
            l.bottom = 0;
            l.asLayout();
            outer.addChild(l);
         }

         Overlay content = (Overlay) infos.get(0);
         PaddingLayout paddingLayout = new PaddingLayout(content);
         paddingLayout.setPadding(line);
         paddingLayout.asLayout();
         SplitLayout h = new SplitLayout(paddingLayout, outputBox);
         outer.addChild(h);
         outer.asLayout();
         rect.set(outer.preferredSize);
         return outer;
      }

      @Override
      public final Vec2 getMetrics()
      {
         Vec2 size = super.getMetrics();
         // Width comes from the superclass; height is fixed at three item heights whatever the
         // content.
         return new Vec2(size.x, 3 * Dimens.itemHeight);
      }

      @Override
      public final void onValueChanged(Boolean data, Object c)
      {
         // When enabled is true the cells show and the On button hides; when false it is the other
         // way round. A null value throws on unboxing.
         boolean b = !data;
         onSwitch.setVisible(b);

         for (SoloButton cell : cells)
         {
            cell.setVisible(data);
         }

         // Layout is redone only once the switch has a width, matching the guard in
         // AbcdRoutingPage.onChanged.
         if (boundsWidth > 0)
         {
            updateLayout();
         }
      }

      @Override
      public final void onIntChanged(int prevValue)
      {
         // Needs runTask to have set boundSource first; before that, effect is null and reading
         // settings throws NullPointerException.
         ProcessorModule effect = boundSource;
         DefaultPanel preset = (DefaultPanel) effect.settings;
         MixerBase<?> mixer = this.boundState;
         ActivityNavigator ctx = this.context;
         RoutingSection rt =
            new RoutingSection(ctx, preset, effect, mixer);
         rt.removeFromParent();
      }

      @Override
      public final void release()
      {
         super.release();
         // enabledState is null if runTask never reached the enabled binding, so there is no
         // listener to remove.
         Slot<Boolean> slot = enabledState;

         if (slot != null)
         {
            slot.removeListener(this);
         }
      }
   }
}
