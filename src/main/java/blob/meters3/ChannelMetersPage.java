/*
 * Shows meter strips for processor modules, grouped either by enabled layer or by bus type
 * according to mode. onShow gathers the groups and builds a ChannelLayout, which becomes the
 * navigator's overlay. That layout turns each ChannelGroup into a ChannelGroupView holding one
 * MeterStrip per module, bound to that module's meters, gate, dynamics and enable signals. The
 * layout is created only while the field is null, so it keeps the groups from the show that
 * created it until onHide releases it. mode is the only persisted state, stored under "ct".
 */
package blob.meters3;

import blob.gesture.SimpleActorGroup;
import blob.mixer20.BaseChannel;
import blob.common2.CommonUtil;
import blob.content.ContentLayout;
import blob.param.curve.ParamCurveSet;
import blob.f0.Dimens;
import blob.equalizer7.EqualizerBase;
import blob.processor.ProcessorFactory;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.channelview.Indicator;
import blob.layer2.LayerItem;
import blob.host.LauncherDelegate;
import blob.layer3.Layer;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout;
import blob.layout4.PaddingLayout;
import blob.meter4.PeakMeter;
import blob.meter4.RangeMeter;
import blob.meter4.ScaleLabels;
import blob.mixsession.MixerBase;
import blob.mixer6.MixerModel;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.config.Config2;
import blob.module.ProcessorModule;
import blob.scroll.VerticalScrollPane;
import blob.send.ChannelSend;
import blob.devson.DevsonObject;
import blob.notify.MixService;
import blob.shapes.StyledArea;
import blob.binding7.Slot;
import blob.strip5.TrackActionRouter;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.tabs.FixedBox;
import blob.tabs.TabSpec;
import blob.uihints.AndroidMeterView;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChannelMetersPage extends Config2 {
   /**
    * Created in onShow and released and cleared in onHide, so it is null while the page is hidden.
    */
   public ChannelLayout layout;
   /**
    * Chooses what onShow gathers: 0 walks enabled layers; 1 takes bus types 0 and 1; 2 takes 4, 6
    * and 7; 3 takes 2 and 3; 4 takes 8. Any other value yields no groups.
    */
   public int mode;

   public ChannelMetersPage(AndroidMeterView parent, int index) {
      super(parent, index);
   }

   /**
    * Appends one ChannelGroup per bus whose type equals busType, in the model's bus order, and
    * fills it with the enabled modules the mixer returns for that bus. Buses are filtered into a
    * local list first and then expanded. A bus with no enabled modules still adds an empty group.
    * outList is only appended to, so the several calls in onShow concatenate their results, e.g.
    * mode 3 lists all type-2 buses before any type-3 bus.
    */
   public final void collectChannels(int busType, ArrayList outList) {
      MixerBase mixer = this.mixer;
      MixerModel model = mixer.model;
      ArrayList matching = new ArrayList();
      Iterator buses = model.getBuses().iterator();

      BaseChannel channel;
      ChannelGroup channelGroup;
      while(buses.hasNext()) {
         channel = (BaseChannel)buses.next();
         if(channel.type == busType) {
            matching.add(channel);
         }
      }

      int channelCount = matching.size();

      for(int index = 0; index < channelCount; ++index) {
         channel = (BaseChannel)matching.get(index);
         channelGroup = new ChannelGroup(channel.label);
         Iterator processors = mixer.getChannelsOf(channel).iterator();

         while(processors.hasNext()) {
            ProcessorModule proc = (ProcessorModule)processors.next();
            // Disabled modules get no strip.
            if(proc.enabled) {
               channelGroup.strips.add(proc);
            }
         }

         outList.add(channelGroup);
      }

   }

   /**
    * Returns 2, the same id the I/O and RTA pages return.
    */
   public final int getPageId() {
      return 2;
   }

   /**
    * Calls setGroups(1) on the engine store before dropping the layout, so the next onShow builds
    * a new one from fresh groups.
    */
   public final void onHide() {
      this.mixer.engine.getStore().setGroups(1);
      if(this.layout != null) {
         this.layout.release();
         this.layout = null;
      }

   }

   /**
    * Sets the titles and calls setSelection(1) on the engine store. It then collects groups for
    * the current mode, builds the layout if none exists, and installs it as the overlay. When an
    * existing layout is reused, it is shown as it was built.
    */
   public final void onShow() {
      this.navigator.setSubtitle("Meters");
      this.navigator.setTitle("Channels");
      MixerBase mixer = this.mixer;
      mixer.engine.getStore().setSelection(1);
      ArrayList groups = new ArrayList();
      ActivityNavigator nav;
      Iterator layers;
      switch(this.mode) {
      case 0:
         layers = this.resources.getLayerHost().getLayers().iterator();

         // The inner do-while skips layers whose state is not enabled. break group leaves both
         // loops once the layers run out, so each enabled layer adds exactly one group.
         group:
         while(true) {
            Layer layer;
            ChannelGroup channelGroup;
            Iterator items;
            do {
               if(!layers.hasNext()) {
                  break group;
               }

               layer = (Layer)layers.next();
            } while(!layer.getState().enabled);

            channelGroup = new ChannelGroup(layer.getName());
            items = layer.getItems().iterator();

            while(items.hasNext()) {
               ProcessorModule effect = ((LayerItem)items.next()).source;
               // Items with no source module, or with a disabled one, are left out, but the
               // layer's group is still added even if it ends up empty.
               if(effect != null && effect.enabled) {
                  channelGroup.strips.add(effect);
               }
            }

            groups.add(channelGroup);
         }
         break;
      case 1:
         this.collectChannels(0, groups);
         this.collectChannels(1, groups);
         break;
      case 2:
         this.collectChannels(4, groups);
         this.collectChannels(6, groups);
         this.collectChannels(7, groups);
         break;
      case 3:
         this.collectChannels(2, groups);
         this.collectChannels(3, groups);
         break;
      // Last case, so it needs no break; an unlisted mode falls out of the switch with an empty
      // list.
      case 4:
         this.collectChannels(8, groups);
      }

      // The tab list passed to the layout comes from ProcessorFactory.buildMeterList on the same
      // mixer.
      if(this.layout == null) {
         nav = this.navigator;
         ArrayList strips = ProcessorFactory.buildMeterList(mixer);
         this.layout = new ChannelLayout(nav, strips, mixer, groups);
      }

      this.navigator.setOverlay(this.layout);
   }

   public final void restoreState(DevsonObject dst) {
      // Reads mode back from the "ct" key that saveState writes, passing the current mode into the
      // call as well.
      this.mode = dst.getInt(this.mode, "ct");
   }

   public final void saveState(DevsonObject dst) {
      dst.putInt(this.mode, "ct");
   }

   /**
    * Holds a title and the ProcessorModules to show under it; filled by collectChannels or by the
    * layer walk in onShow.
    */
   public static final class ChannelGroup {
      public final String name;
      public final ArrayList strips = new ArrayList();

      public ChannelGroup(String label) {
         this.name = label;
      }
   }

   /**
    * Builds one MeterStrip per module in a ChannelGroup. The view is not added to the scroll pane
    * itself; ChannelLayout adds its titleBar, nameLabel and strips there. updateLayout places
    * those pieces and records the group's overall size in position.
    */
   public static final class ChannelGroupView extends SimpleActorGroup {
      public final TextLabel nameLabel;
      public final ArrayList strips = new ArrayList();
      /**
       * Background behind the label and the strips, sized in updateLayout to the padded column.
       */
      public final StyledArea titleBar = new StyledArea(this.context);

      public ChannelGroupView(ActivityNavigator nav, MixerBase model, TrackActionRouter router, ChannelGroup tracks) {
         super(nav);
         this.nameLabel = new TextLabel(nav, tracks.name);
         int i = 0;

         for(int count = tracks.strips.size(); i < count; ++i) {
            ProcessorModule processor = (ProcessorModule)tracks.strips.get(i);
            MeterStrip strip = new MeterStrip(model, nav);
            // Every strip in the layout shares the router that ChannelLayout creates, since
            // MeterStrip builds its control with a null router.
            strip.control.host = router;
            strip.control.bindTrack(processor);
            // The module owner's primary view feeds the input peak meter and its secondary view
            // feeds the output peak meter.
            ChannelSend inputSend = processor.owner.createPrimaryView(processor);
            strip.inputMeter.setSource(inputSend);
            ChannelSend outputSend = processor.owner.createSecondaryView(processor);
            strip.outputMeter.setSource(outputSend);
            String label = processor.settings.getNodeName();
            strip.label.setText(label);
            // Mute follows the signal obtained through CommonUtil.store, while solo follows the
            // module's own enabledSignal.
            Slot busId = processor.getEnabledSignal(CommonUtil.store);
            strip.muteButton.bindSource(busId);
            strip.soloButton.bindSource(processor.enabledSignal);
            EqualizerBase comp;
            RangeMeter gr;
            // The gate's state drives the upper range meter; a module without a gate has that
            // meter hidden instead of unbound.
            if(processor.gate != null) {
               comp = processor.gate;
               gr = strip.levelTop;
               ChannelSend state = comp.state;
               gr.setSource(state);
            } else {
               strip.levelTop.visible = false;
            }

            // Same rule for dynamics and the lower range meter.
            if(processor.dynamics != null) {
               comp = processor.dynamics;
               gr = strip.levelBottom;
               ChannelSend dynamicsState = comp.state;
               gr.setSource(dynamicsState);
            } else {
               strip.levelBottom.visible = false;
            }

            this.strips.add(strip);
         }

      }

      /**
       * Flows the strips from the group's top-left corner within its width and puts the name label
       * above them in a column with PAD spacing, offset by PAD. The title bar is the column plus
       * PAD on every side, e.g. a 300 by 200 column with PAD 8 gives a 316 by 216 bar. That bar's
       * width and height go into position.
       */
      public final void updateLayout() {
         FlowLayout flow = new FlowLayout(0);
         flow.wrapMode = 0;

         for(int i = 0; i < this.strips.size(); ++i) {
            flow.addChild((Overlay)this.strips.get(i));
         }

         // An Integer.MAX_VALUE height leaves the flow free to grow downward as far as its strips
         // need.
         flow.setBounds(this.boundsX, this.boundsY, this.boundsWidth, Integer.MAX_VALUE);
         ColumnLayout col2 = new ColumnLayout(Dimens.PAD, 0);
         col2.alignment = 2;
         col2.fill = 1;
         col2.addChild(this.nameLabel);
         col2.addChild(flow);
         col2.asLayout();
         col2.setBounds(this.boundsX + Dimens.PAD, this.boundsY + Dimens.PAD, col2.preferredSize.x, col2.preferredSize.y);
         this.titleBar.setBounds(this.boundsX, this.boundsY, col2.preferredSize.x + Dimens.PAD * 2.0F, col2.preferredSize.y + Dimens.PAD * 2.0F);
         this.position.x = this.titleBar.boundsWidth;
         this.position.y = this.titleBar.boundsHeight;
      }
   }

   /**
    * Turns each ChannelGroup into a ChannelGroupView and puts all of their widgets into one
    * vertical scroll pane. A single TrackActionRouter, built from the app config and its
    * layerManager, is shared by every strip.
    */
   public static final class ChannelLayout extends ContentLayout {
      public final VerticalScrollPane header;
      public final ArrayList groups = new ArrayList();

      public ChannelLayout(ActivityNavigator nav, ArrayList tabs, MixerBase model, ArrayList groups) {
         super(nav, (TabSpec[])tabs.toArray(new TabSpec[0]));
         this.header = new VerticalScrollPane(this.context);
         ActivityNavigator navigator = this.context;
         LauncherDelegate app = navigator.app;
         MixService config = app.config;
         TrackActionRouter router = new TrackActionRouter(config, config.layerManager, navigator);
         int count = groups.size();

         for(int index = 0; index < count; ++index) {
            ChannelGroup group = (ChannelGroup)groups.get(index);
            ChannelGroupView view = new ChannelGroupView(navigator, model, router, group);
            // Each group's title bar is added to the pane ahead of its label and strips.
            this.header.addChild(view.titleBar);
            this.header.addChild(view.nameLabel);
            ArrayList strips = view.strips;
            int stripCount = strips.size();

            for(int stripIndex = 0; stripIndex < stripCount; ++stripIndex) {
               Widget strip = (Widget)strips.get(stripIndex);
               this.header.addChild(strip);
            }

            this.groups.add(view);
         }

         this.addChild(this.header);
      }

      /**
       * Places groups in rows across width. With no groups it returns without setting bounds on
       * the header at all. Example: x 0, width 1000, three groups 400 wide. The first sits at 0
       * and posX becomes 400. The second fits, since 400 + 400 ≤ 1000, so posX becomes 800. The
       * third gives 1200 > 1000, so it moves to x 0, one row lower.
       */
      public final void arrange(float x, float y, float width, float height) {
         if(!this.groups.isEmpty()) {
            Vec2 row = new Vec2(0.0F, 0.0F);
            float originY = y;
            float posX = x;
            int i = 0;

            // Groups flow left to right and wrap to a new row when they no longer fit
            for(int count = this.groups.size(); i < count; ++i) {
               ChannelGroupView group = (ChannelGroupView)this.groups.get(i);
               // Each group is first laid out at the current posX so its width can be measured
               // before deciding whether it overflows.
               group.setBounds(posX, originY, width, Integer.MAX_VALUE);
               if(group.getMetrics().x + posX > x + width) {
                  // row still holds the metrics of the group placed just before, so a wrap moves
                  // down by that group's height.
                  originY += row.y;
                  group.setBounds(x, originY, width, Integer.MAX_VALUE);
                  posX = x;
               }

               row = group.getMetrics();
               posX += row.x;
            }

            this.header.setBounds(x, y, width, height);
         }
      }
   }

   /**
    * One module's strip: peak meters for input and output, two range meters, a label, and mute and
    * solo indicators. These sit around a StripControl and over a background area.
    */
   public static final class MeterStrip extends SimpleActorGroup {
      public final StripControl control;
      public final RangeMeter levelBottom;
      public final RangeMeter levelTop;
      public final TextLabel label;
      public final StyledArea fader;
      public final ScaleLabels pan;
      public final PeakMeter inputMeter;
      public final PeakMeter outputMeter;
      public final Indicator muteButton;
      public final Indicator soloButton;

      public MeterStrip(MixerBase model, ActivityNavigator nav) {
         super(nav);
         // Created with a null router; ChannelGroupView assigns control.host right after
         // construction.
         this.control = new StripControl(this.context, (TrackActionRouter)null);
         this.fader = new StyledArea(this.context);
         this.label = new TextLabel(this.context, "", 0, 1);
         this.muteButton = new Indicator(this.context, "", "red b-rad0");
         this.soloButton = new Indicator(this.context, "", "yellow b-rad0");
         // Fixed preferred size of 50 by 210 UNIT, set through position.
         this.position.x = 50.0F * Dimens.UNIT;
         this.position.y = 210.0F * Dimens.UNIT;
         this.inputMeter = new PeakMeter(model, nav);
         this.outputMeter = new PeakMeter(model, nav);
         this.levelTop = new RangeMeter(nav, ParamCurveSet.LINEAR_SCALE);
         this.levelBottom = new RangeMeter(nav, ParamCurveSet.LINEAR_SCALE);
         // The scale is tied to the input meter and is later placed over the spare top cell in
         // updateLayout.
         this.pan = new ScaleLabels(nav, this.inputMeter);
         this.control.textLabel.setFontSize(TextureManager.labelFontSize);
         this.label.setFontSize(TextureManager.labelFontSize);
         this.control.currentSendIndex = 1;
         this.control.clickSendIndex = 2;
         this.addChild(this.fader);
         this.addChild(this.control);
         this.addChild(this.inputMeter);
         this.addChild(this.outputMeter);
         this.addChild(this.pan);
         this.addChild(this.levelTop);
         this.addChild(this.levelBottom);
         this.addChild(this.label);
         // Mute is inverted, unlike solo, which is bound with the default sense.
         this.muteButton.inverted = true;
         this.addChild(this.muteButton);
         this.addChild(this.soloButton);
      }

      /**
       * Splits the centre column by weight, with 1 for the scale slot, 1 for the meters and 0.35
       * for the range meters. The control goes on the left, and the buttons and label go along the
       * bottom. The whole layout is padded to the strip bounds, and the background fills the
       * padded rectangle.
       */
      public final void updateLayout() {
         DistributedLayout col = new DistributedLayout(1);
         col.spacing = Dimens.PAD;
         Widget panSpace = new FixedBox(this.context, -1.0F);
         col.addChild(panSpace, 1.0F);
         DistributedLayout meters = new DistributedLayout(1);
         meters.spacing = 4.0F * Dimens.UNIT;
         // When the output meter is hidden, an empty box takes its share, so the input meter keeps
         // the same size as when both are shown.
         if(this.outputMeter.visible) {
            meters.addChild(this.inputMeter, 1.0F);
            meters.addChild(this.outputMeter, 1.0F);
         } else {
            meters.addChild(this.inputMeter, 1.0F);
            meters.addChild(new FixedBox(this.context), 1.0F);
         }

         meters.asLayout();
         col.addChild(meters, 1.0F);
         ColumnLayout levels = new ColumnLayout(20.0F * Dimens.PAD, 0);
         float levelHeight = this.boundsHeight;
         // Range meter heights scale with the strip, e.g. boundsHeight 200 gives 30 for the top
         // meter and 80 for the bottom one.
         this.levelTop.position.y = levelHeight * 0.15F;
         this.levelBottom.position.y = levelHeight * 0.4F;
         levels.addChild(this.levelTop);
         levels.addChild(this.levelBottom);
         levels.asLayout();
         col.addChild(levels, 0.35F);
         BorderLayout root = new BorderLayout(2.0F * Dimens.PAD);
         // Control and label heights come from the knob size.
         this.control.position.y = 0.8F * Dimens.KNOB;
         this.label.position.y = Dimens.KNOB * 0.7F;
         this.muteButton.position.y = 8.0F * Dimens.UNIT;
         this.soloButton.position.y = 8.0F * Dimens.UNIT;
         root.leftChild = this.control;
         col.asLayout();
         root.centerChild = col;
         ColumnLayout bottom = new ColumnLayout(0.0F, 0);
         ExpandLayout buttons = new ExpandLayout(0.0F, 0);
         buttons.addChild(this.muteButton);
         buttons.addChild(this.soloButton);
         buttons.asLayout();
         bottom.addChild(buttons);
         bottom.addChild(this.label);
         bottom.asLayout();
         root.bottomChild = bottom;
         PaddingLayout padding = new PaddingLayout(root);
         padding.asLayout();
         padding.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
         Rect2 r = padding.getBounds();
         this.fader.setBounds(r.x, r.y, r.width, r.height);
         // The scale can only use panSpace's bounds after padding.setBounds has placed the whole
         // tree, so this line must stay last.
         this.pan.setBounds(panSpace.boundsX, panSpace.boundsY, panSpace.boundsWidth, panSpace.boundsHeight);
      }
   }
}
