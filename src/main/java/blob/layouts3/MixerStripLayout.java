package blob.layouts3;

import blob.actions.ActionDescriptor;
import blob.handlers.SourceFactory;
import blob.channel.ChannelSelect;
import blob.channel.MuteFineOption;
import blob.ju.MixerConnection;
import blob.widgets2.ButtonControl;
import blob.channelactions.SnapshotValueSource;
import blob.labels2.ItemLabels;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.mixer9.Element;
import blob.mixer9.ElementList;
import blob.grid.NodeLayout;
import blob.notify.AppComponents;
import blob.screen.ActivityNavigator;
import blob.shared2.WorkTagStore;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.widgets.WidgetContext;
import blob.widgets.WidgetFactory;

import java.util.List;

import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

/**
 * Mixer strip template: mixer, channel strip, layer bar and either the two config buttons
 * or the SOF bar, placed into fixed slots of the work tag store.
 */
public final class MixerStripLayout extends LayoutTemplate {
   /**
    * Widgets go into fixed store slots, not straight into the list: 0 mixer, 1 channel strip, 2
    * and 3 config buttons or 5 SOF bar, 4 layer bar. bindSlots reads the same numbers, so both
    * must change together.
    */
   @Override
   public final void buildChannels(ElementList items, WidgetContext context, WorkTagStore store) {
      AppComponents host = this.host;
      MixerConnection config = host.getMixer().mixerState;
      ItemLabels mixerType = WidgetContext.findWidgetType("mixer");
      store.recordCount(0, new WidgetFactory.WidgetFactoryImpl(mixerType, context).create());
      Element channelStrip = SourceFactory.buildSource(WidgetContext.findWidgetType("chStrip"), context);
      ChannelSelect channelSelect = (ChannelSelect) context.host.getActionSource().createAction("dynChSelect");
      channelSelect.source = 1;
      ((ActionDescriptor) channelStrip.slots.get(0)).actions.add(channelSelect);
      store.recordCount(1, channelStrip);
      /* The config buttons take slots 2 and 3; without them the SOF bar takes slot 5 */
      if (config.targets.size() < 2 && !config.targets.allowed) {
         // Taken only with fewer than two mix targets that do not allow every mix; slot 5 then
         // stays unset.
         Element configOn = (ButtonControl) SourceFactory.buildSource(WidgetContext.findWidgetType("btn"), context);
         MuteFineOption actionOn = (MuteFineOption) host.getActionSource().createAction("appCfg");
         actionOn.mode = 1;
         ((ActionDescriptor) configOn.slots.get(0)).actions.add(actionOn);
         configOn.label = "[label]";
         store.recordCount(2, configOn);
         ButtonControl configOff = (ButtonControl) SourceFactory.buildSource(WidgetContext.findWidgetType("btn"), context);
         MuteFineOption actionOff = (MuteFineOption) host.getActionSource().createAction("appCfg");
         actionOff.mode = 0;
         ((ActionDescriptor) configOff.slots.get(0)).actions.add(actionOff);
         configOff.styleClass = "red";
         configOff.label = "[label]";
         store.recordCount(3, configOff);
      } else {
         // Reached with two or more config entries or a locked config. Slots 2 and 3 stay unset,
         // and the renderers test slot 3 for null to choose their arrangement.
         ItemLabels sofBarType = WidgetContext.findWidgetType("sofBar");
         store.recordCount(5, new WidgetFactory.WidgetFactoryImpl(sofBarType, context).create());
      }
      ItemLabels layerBarType = WidgetContext.findWidgetType("layerBar");
      // The layer bar is stored on both branches, and both renderers use slot 4 without a null
      // check.
      store.recordCount(4, new WidgetFactory.WidgetFactoryImpl(layerBarType, context).create());
   }

   @Override
   public final void postProcess(CustomLayout customLayout, WorkTagStore store) {
      // Runs only for a stereo template. Portrait gets the compact renderer through LazyFactory
      // kind 0 and landscape gets a SnapshotValueSource built with 1. Both share the store filled in
      // buildChannels.
      customLayout.portraitItems.ticker = new LazyFactory(0, store);
      customLayout.landscapeItems.ticker = new SnapshotValueSource(1, store);
   }

   public MixerStripLayout(AppComponents host, boolean stereo) {
      super(host, stereo);
   }

   /**
    * Renderer for the mixer strip layout.
    * <p>
    * Places the config buttons next to the layer bar when they exist, otherwise the SOF bar.
    * </p>
    */
   public static class MixerStripRenderer implements NodeLayout {
      public Widget layerBar;
      public Widget faderWidget;
      public Widget redButton;
      public Widget mixerGroup;
      public Widget volumeWidget;
      public Widget sofButtons;
      public final WorkTagStore owner;

      /**
       * Creates a new strip renderer.
       *
       * @param store work tag store holding the slot items
       */
      public MixerStripRenderer(WorkTagStore store) {
         this.owner = store;
      }

      @Override
      public void layout(ActivityNavigator activityNavigator, List children, float x, float y, float width, float height) {
         bindSlots(children); /* Map children to logical slot fields */
         float gap = Dimens.gap;
         BorderLayout borderLayout = new BorderLayout(Dimens.unit);
         borderLayout.direction = 1;
         ExpandLayout expandLayout = new ExpandLayout(gap, 0);
         expandLayout.alignment = 1;
         this.layerBar.onWheel(2);
         this.layerBar.setRatio(Dimens.inset);
         // A set slot 3 means the config-button branch ran; slot 5 is then unset and is not
         // touched here.
         if (this.redButton != null) {
            ColumnLayout columnLayout = new ColumnLayout(gap, 2);
            columnLayout.addChild(this.layerBar);
            columnLayout.addChild(this.redButton);
            columnLayout.addChild(this.volumeWidget);
            expandLayout.addChild(this.faderWidget);
            columnLayout.asLayout();
            expandLayout.addChild(columnLayout);
         } else {
            // Only this branch uses slot 5, so slot 5 must be set whenever slot 3 is not; slot 2
            // goes unused here.
            this.sofButtons.onWheel(2);
            expandLayout.addChild(this.faderWidget);
            expandLayout.addChild(this.sofButtons);
            expandLayout.addChild(this.layerBar);
         }
         expandLayout.asLayout();
         borderLayout.rightChild = expandLayout;
         borderLayout.centerChild = this.mixerGroup;
         borderLayout.setBounds(x, y, width, height);
      }

      /**
       * Copies slot items into fields on every layout call. Slots 2, 3 and 5 may be unset,
       * depending on the branch buildChannels took.
       */
      public final void bindSlots(List<Widget> list) {
         WorkTagStore owner = this.owner;
         this.mixerGroup = owner.getItemAt(list, 0);
         this.faderWidget = owner.getItemAt(list, 1);
         this.volumeWidget = owner.getItemAt(list, 2);
         this.redButton = owner.getItemAt(list, 3);
         this.layerBar = owner.getItemAt(list, 4);
         this.sofButtons = owner.getItemAt(list, 5);
         // The fader ratio is set here so both renderers get it; for example, largeSize 100 gives
         // 70.
         this.faderWidget.setRatio(Dimens.largeSize * 0.7f);
      }
   }

   /**
    * Compact variant of MixerStripRenderer.
    * <p>
    * Puts the config buttons or the SOF bar above the layer bar at the bottom and the
    * channel strip on the right.
    * </p>
    */
   public static final class CompactRenderer extends MixerStripRenderer {
      /**
       * Creates a new compact mixer strip renderer.
       *
       * @param store work tag store holding the slot items
       */
      public CompactRenderer(WorkTagStore store) {
         super(store);
      }

      @Override
      public final void layout(ActivityNavigator activityNavigator, List children, float x, float y, float width, float height) {
         bindSlots(children); /* Map children to logical slot fields */
         // Passes 1 to onWheel where the full renderer passes 2, and dims the layer bar; the SOF
         // bar gets the same treatment below.
         this.layerBar.onWheel(1);
         this.layerBar.setAlpha(Dimens.dimAlpha);
         float gap = Dimens.gap;
         BorderLayout borderLayout = new BorderLayout(Dimens.unit);
         ColumnLayout columnLayout = new ColumnLayout(gap, 0);
         columnLayout.alignment = 1;
         if (this.redButton != null) {
            ExpandLayout expandLayout = new ExpandLayout(gap, 0);
            expandLayout.addChild(this.redButton);
            expandLayout.addChild(this.volumeWidget);
            expandLayout.asLayout();
            columnLayout.addChild(expandLayout);
            columnLayout.addChild(this.layerBar);
         } else {
            this.sofButtons.onWheel(1); /* sofButtons: onWheel */
            this.sofButtons.setAlpha(Dimens.dimAlpha); /* sofButtons: alpha */
            columnLayout.addChild(this.sofButtons);
            columnLayout.addChild(this.layerBar);
         }
         columnLayout.asLayout();
         borderLayout.centerChild = this.mixerGroup;
         borderLayout.bottomChild = columnLayout;
         borderLayout.rightChild = this.faderWidget;
         borderLayout.setBounds(x, y, width, height);
      }
   }
}
