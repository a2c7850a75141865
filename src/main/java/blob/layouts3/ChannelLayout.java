package blob.layouts3;

import blob.devson.DevsonException;
import blob.actions.ActionDescriptor;
import blob.handlers.SourceFactory;
import blob.channel.ChannelSelect;
import blob.channel.FxParam;
import blob.channel.MuteFineOption;
import blob.widgets2.ButtonControl;
import blob.util2.Supplier;
import blob.labels2.ItemLabels;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.mixer9.Element;
import blob.mixer9.ElementList;
import blob.grid.NodeLayout;
import blob.notify.AppComponents;
import blob.overlay.Overlay;
import blob.factory4.EffectFactory;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.shared2.WorkTagStore;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.widgets.WidgetBase;
import blob.widgets.WidgetContext;
import blob.widgets.WidgetFactory;

import java.util.Iterator;
import java.util.List;

/**
 * Channel layout with mixer, channel strip, config buttons, layer bar, SOF buttons,
 * FX and spill buttons and an optional meter bar.
 */
public class ChannelLayout extends LayoutTemplate {

  /**
   * Whether to create the meter bar for the channel.
   */
  public boolean meterEnabled = true;

  /**
   * Always mono, so postProcess never runs and createFactory's supplier becomes the list's ticker.
   */
  public ChannelLayout(MixService host) {
    super(host, false);
  }

  /**
   * Adds nine items with the meter bar, eight without: mixer, channel strip, config button, red
   * config button, layer bar, SOF button list, FX button, spill button, meter bar. ChannelRenderer
   * reads exactly nine, so a subclass that disables the meter bar must add one item, as
   * SplitLayout does.
   */
  @Override
  public void buildChannels(ElementList items, WidgetContext context, WorkTagStore store) throws DevsonException {
    /* Add basic mixer controls widget */
    ItemLabels mixerType = WidgetContext.findWidgetType("mixer");
    items.insertItem(-1, new WidgetFactory.WidgetFactoryImpl(mixerType, context).create());

    /* Add channel strip with dynamic channel selection */
    ItemLabels chStripType = WidgetContext.findWidgetType("chStrip");
    Element slot0 = SourceFactory.buildSource(chStripType, context);
    AppComponents contextHost = context.host;
    ChannelSelect chSel = (ChannelSelect) contextHost.getActionSource().createAction("dynChSelect");
    chSel.source = 1;
    ((ActionDescriptor) slot0.slots.get(0)).actions.add(chSel);
    items.insertItem(-1, slot0);

    /* Add config button */
    ItemLabels btnType = WidgetContext.findWidgetType("btn");
    Element slot4 = (ButtonControl) SourceFactory.buildSource(btnType, context);
    AppComponents host = this.host;
    MuteFineOption actionOn = (MuteFineOption) host.getActionSource().createAction("appCfg");
    actionOn.mode = 1;
    ((ActionDescriptor) slot4.slots.get(0)).actions.add(actionOn);
    slot4.label = "[label]";
    items.insertItem(-1, slot4);

    /* Add red config button */
    ButtonControl slot5 = (ButtonControl) SourceFactory.buildSource(WidgetContext.findWidgetType("btn"), context);
    MuteFineOption actionOff = (MuteFineOption) host.getActionSource().createAction("appCfg");
    actionOff.mode = 0;
    ((ActionDescriptor) slot5.slots.get(0)).actions.add(actionOff);
    slot5.styleClass = "red";
    slot5.label = "[label]";
    items.insertItem(-1, slot5);

    /* Add layer bar supporting strip layers */
    ItemLabels layerBarType = WidgetContext.findWidgetType("layerBar");
    items.insertItem(-1, new WidgetFactory.WidgetFactoryImpl(layerBarType, context).create());

    /* Add SOF buttons list widget */
    ItemLabels fxButtonsType = WidgetContext.findWidgetType("sofButtonList");
    items.insertItem(-1, new WidgetFactory.WidgetFactoryImpl(fxButtonsType, context).create());

    /* Add FX button */
    ItemLabels fxBtnType = WidgetContext.findWidgetType("btn");
    Element slot8 = SourceFactory.buildSource(fxBtnType, context);
    FxParam fxButton = (FxParam) contextHost.getActionSource().createAction("fx");
    fxButton.rackIndex = 0;
    fxButton.paramIndex = -1;
    // The FX action goes to the slot keyed "touch", not to the first slot as for the other
    // buttons.
    slot8.findAction("touch").actions.add(fxButton);
    items.insertItem(-1, slot8);

    /* Add spill button */
    items.insertItem(-1, WidgetBase.createSpillButton(context, host));

    if (meterEnabled) {
      /* Add meter bar */
      ItemLabels meterType = WidgetContext.findWidgetType("meterbar");
      items.insertItem(-1, new WidgetFactory.WidgetFactoryImpl(meterType, context).create());
    }
  }

  @Override
  public Supplier createFactory() {
    return new EffectFactory(3);
  }

  /**
   * Layout renderer for the channel layout.
   * <p>
   * Puts slot 5 over slot 8 at the top, the columns slot 9/slot 2 and slot 6/slot 4/slot 3
   * on the right and the output section in the center.
   * </p>
   */
  public static class ChannelRenderer extends NodeLayout.LayoutBase {
    /** Slot 1 widget (center of the output section). */
    public Widget slot1;
    /** Slot 2 widget (right column, below slot 9). */
    public Widget slot2;
    /** Slot 3 widget (right stack). */
    public Widget slot3;
    /** Slot 4 widget (right stack). */
    public Widget slot4;
    /** Slot 5 widget (top, center). */
    public Widget slot5;
    /** Slot 6 widget (right stack). */
    public Widget slot6;
    /** Slot 7 widget (left of the output section). */
    public Widget slot7;
    /** Slot 8 widget (top, bottom). */
    public Widget slot8;
    /** Slot 9 widget (right column, above slot 2). */
    public Widget slot9;

    @Override
    public final void layout(ActivityNavigator activityNavigator, List children,
        float x, float y, float width, float height) {
      // Children map in list order to slots 1, 2, 3, 4, 5, 6, 8, 9 and then 7. So slot7 holds the
      // last item: the meter bar, or the split widget in SplitLayout. Fewer than nine children
      // makes next() throw NoSuchElementException.
      Iterator it = children.iterator();
      this.slot1 = (Widget) it.next();
      this.slot2 = (Widget) it.next();
      this.slot3 = (Widget) it.next();
      this.slot4 = (Widget) it.next();
      this.slot5 = (Widget) it.next();
      this.slot6 = (Widget) it.next();
      this.slot8 = (Widget) it.next();
      this.slot9 = (Widget) it.next();
      this.slot7 = (Widget) it.next();

      // Same fader ratio as MixerStripRenderer: largeSize 100 gives 70.
      this.slot2.setRatio(Dimens.largeSize * 0.7F);

      this.slot5.onWheel(2); /* slot5: onWheel */
      this.slot6.onWheel(2); /* slot6: onWheel */

      /* Standard gap */
      float gap = Dimens.gap;

      /* BorderLayout:
       * Top: slot5 over slot8
       * Right: slot9/slot2 column and slot6/slot4/slot3 stack
       * Center: output section
       * Spacing: standard gap */
      BorderLayout borderLayout = new BorderLayout(gap);
      borderLayout.direction = 1;

      ExpandLayout expandLayout = new ExpandLayout(gap, 0);
      expandLayout.alignment = 1;

      // The right stack holds the SOF button list (slot6), red config button (slot4) and config
      // button (slot3). The other column holds the spill button (slot9) over the channel strip
      // (slot2).
      ColumnLayout columnLayout = new ColumnLayout(gap, 2);
      columnLayout.addChild(this.slot6);
      columnLayout.addChild(this.slot4);
      columnLayout.addChild(this.slot3);

      ColumnLayout spillColumn = new ColumnLayout(gap, 0);
      spillColumn.addChild(this.slot9);
      spillColumn.addChild(this.slot2);
      spillColumn.asLayout();

      expandLayout.addChild(spillColumn);

      columnLayout.asLayout();
      expandLayout.addChild(columnLayout);

      BorderLayout topBlock = new BorderLayout(gap);
      topBlock.centerChild = this.slot5;
      topBlock.bottomChild = this.slot8;
      // The top block stacks the layer bar (slot5) over the FX button (slot8).
      topBlock.preferredSize.y = Dimens.inset;
      borderLayout.topChild = topBlock;

      expandLayout.asLayout();
      borderLayout.rightChild = expandLayout;

      // createOutput can be overridden; SplitRenderer replaces the slot7-beside-slot1 output with
      // a weighted split.
      Overlay output = createOutput();
      borderLayout.centerChild = output;

      borderLayout.setBounds(x, y, width, height);
    }

    public Overlay createOutput() {
      // Alpha is 1.5 times baseAlpha; for example, 0.4 becomes 0.6.
      this.slot7.setAlpha(Dimens.baseAlpha * 1.5F);
      BorderLayout borderLayout = new BorderLayout(Dimens.gap);
      borderLayout.leftChild = this.slot7;
      borderLayout.centerChild = this.slot1;
      return borderLayout;
    }
  }

}
