/*
 * Builds a strip screen in two halves: buildChannels appends sixteen elements in a fixed order,
 * and StripRenderer.layout expects its children in exactly that order. Order is the only link
 * between the two, so any added, removed or reordered insertion needs the matching change to the
 * reads in layout. LayoutTemplate.applyLayout calls buildChannels and clears every margin. It then
 * either copies the items to the other orientation list (stereo) or installs the supplier from
 * createFactory.
 */
package blob.layouts3;

import blob.devson.DevsonException;
import blob.items.ActionSource;
import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.handlers.SourceFactory;
import blob.channel.FxParam;
import blob.channel.MuteFineOption;
import blob.channel.MuteGroupAction;
import blob.widgets2.ButtonControl;
import blob.widgets2.TextWidget;
import blob.util2.Supplier;
import blob.labels2.ItemLabels;
import blob.layout4.SplitLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.mixer9.Element;
import blob.mixer9.ElementList;
import blob.grid.NodeLayout;
import blob.notify.AppComponents;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.settings.SettingsFactory;
import blob.showaction.ShowActionBase;
import blob.tabs.FixedBox;
import blob.shared2.WorkTagStore;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.navigation.OpenViewAction;
import blob.widgets.WidgetBase;
import blob.widgets.WidgetContext;
import blob.widgets.WidgetFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Strip layout with mixer, meter bar, config buttons, SOF buttons, background,
 * mute group buttons, scene label, FX and spill buttons.
 */
public final class StripLayout extends LayoutTemplate {

  /**
   * The stereo flag goes straight to LayoutTemplate; with it set, the items are copied into the
   * other orientation list and createFactory is never consulted.
   */
  public StripLayout(AppComponents host, boolean stereo) {
    super(host, stereo);
  }

  @Override
  public final void buildChannels(ElementList items, WidgetContext context, WorkTagStore store) throws DevsonException {
    /* Access to component parts */
    AppComponents host = this.host;
    // Shared action source for the mute group and scene actions; the config and FX actions fetch
    // it again through host or context.host.
    ActionSource source = host.getActionSource();

    /* Add basic mixer controls widget */
    ItemLabels mixerType = WidgetContext.findWidgetType("mixer");
    // First insertion: the mixer, which the renderer reads back as first and puts in the center.
    items.insertItem(-1, new WidgetFactory.WidgetFactoryImpl(mixerType, context).create());

    /* Add meter bar */
    ItemLabels meterType = WidgetContext.findWidgetType("meterbar");
    // Meter bar, read back as second and placed left of the mixer.
    items.insertItem(-1, new WidgetFactory.WidgetFactoryImpl(meterType, context).create());

    /* Add config button */
    ItemLabels btnType = WidgetContext.findWidgetType("btn");
    // Config button carrying appCfg mode 1, read back as third and placed last in the right
    // column.
    Element slot2 = (ButtonControl) SourceFactory.buildSource(btnType, context);
    MuteFineOption actionOn = (MuteFineOption) host.getActionSource().createAction("appCfg");
    actionOn.mode = 1;
    ((ActionDescriptor) slot2.slots.get(0)).actions.add(actionOn);
    slot2.label = "[label]";
    items.insertItem(-1, slot2);

    /* Add red config button */
    ButtonControl slot3 = (ButtonControl) SourceFactory.buildSource(WidgetContext.findWidgetType("btn"), context);
    MuteFineOption actionOff = (MuteFineOption) host.getActionSource().createAction("appCfg");
    actionOff.mode = 0;
    ((ActionDescriptor) slot3.slots.get(0)).actions.add(actionOff);
    // Red style plus appCfg mode 0; read back as fourth, between the SOF list and the mode 1
    // button in the right column.
    slot3.styleClass = "red";
    slot3.label = "[label]";
    items.insertItem(-1, slot3);

    /* Add SOF buttons list widget */
    ItemLabels fxButtonsType = WidgetContext.findWidgetType("sofButtonList");
    // SOF buttons list, read back as fifth and placed first in the right column.
    items.insertItem(-1, new WidgetFactory.WidgetFactoryImpl(fxButtonsType, context).create());

    /* Add background widget */
    ItemLabels bgType = WidgetContext.findWidgetType("bg");
    // Background, read back as sixth and paired with the padded mute group buttons.
    items.insertItem(-1, new WidgetFactory.WidgetFactoryImpl(bgType, context).create());

    /* Add 'Mute Groups' static label */
    ItemLabels mutingTitleType = WidgetContext.findWidgetType("lbl");
    Element muteTitle = (TextWidget) SourceFactory.buildSource(mutingTitleType, context);
    // Mute group title, read back as seventh and added above the background block.
    muteTitle.label = "Mute Groups";
    items.insertItem(-1, muteTitle);

    /* Add 6 mute group buttons */
    for (int i = 0; i < 6; i++) {
      // Six buttons are appended in group order; the renderer pulls exactly six children into its
      // buttons list and pairs them into rows, so this count must match and stay even.
      ItemLabels muteBtnType = WidgetContext.findWidgetType("btn");
      ButtonControl muteBtn = (ButtonControl) SourceFactory.buildSource(muteBtnType, context);
      muteBtn.activeSlotKey = "longClick";

      ArrayList slots = muteBtn.slots;
      muteBtn.label = "[label]";
      muteBtn.styleClass = "red";
      /* Slot 0 opens the mute group view */
      OpenViewAction openView = (OpenViewAction) host.getActionSource().createAction("openView");
      openView.viewId = "mutegrp";
      ((ActionDescriptor) slots.get(0)).actions.add(openView);
      /* Slot 1 triggers the i-th mute group */
      ActionList actions2 = ((ActionDescriptor) slots.get(1)).actions;
      MuteGroupAction muteGroup = (MuteGroupAction) source.createAction("mutegroup");
      // groupIndex follows the loop counter, so the i-th button drives group i, from 0 to 5.
      muteGroup.groupIndex = i;
      actions2.add(muteGroup);

      items.insertItem(-1, muteBtn);
    }

    /* Add widget to show the current scene */
    ItemLabels sceneTitle = WidgetContext.findWidgetType("lbl");
    Element sceneWidget = (TextWidget) SourceFactory.buildSource(sceneTitle, context);
    // Scene label with a [value] placeholder on its second line; read back as eighth and placed
    // first in the top column.
    sceneWidget.label = "Scene:\n[value]";
    ActionList titleActions = ((ActionDescriptor) sceneWidget.slots.get(0)).actions;
    ShowActionBase titleShow = (ShowActionBase) source.createAction("show");
    titleShow.actionIndex = -10;
    titleActions.add(titleShow);
    items.insertItem(-1, sceneWidget);

    /* Add FX button */
    ItemLabels fxBtnType = WidgetContext.findWidgetType("btn");
    Element slot8 = SourceFactory.buildSource(fxBtnType, context);
    // FX button on rack 0, attached to the slot found by the name touch rather than slot 0; read
    // back as ninth, and the spill button appended after it becomes footer.
    FxParam fxButton = (FxParam) context.host.getActionSource().createAction("fx");
    fxButton.rackIndex = 0;
    fxButton.paramIndex = -1;
    slot8.findAction("touch").actions.add(fxButton);
    items.insertItem(-1, slot8);

    /* Add spill button */
    items.insertItem(-1, WidgetBase.createSpillButton(context, host));
  }

  @Override
  public final Supplier createFactory() {
    // Installed on the item list only when stereo is false.
    return new SettingsFactory(2);
  }

  /**
   * Layout renderer for the strip layout.
   * <ul>
   *   <li>Top: scene label, mute group title and buttons on a background, a spacer,
   *   spill and FX buttons</li>
   *   <li>Right: SOF buttons and config buttons</li>
   *   <li>Center: meter bar beside the mixer</li>
   * </ul>
   */
  public static final class StripRenderer extends NodeLayout.LayoutBase {
    /**
     * Fields hold children by arrival order: first mixer, second meter bar, third and fourth the
     * config buttons, fifth SOF list, sixth background, seventh mute title, eighth scene label,
     * ninth FX, footer spill.
     */
    public Widget first;
    public Widget second;
    public Widget third;
    public Widget fourth;
    public Widget fifth;
    public Widget sixth;
    public Widget seventh;
    /** Mute group buttons. */
    public ArrayList buttons;
    public Widget eighth;
    public Widget ninth;
    public Widget footer;

    @Override
    public final void layout(ActivityNavigator activityNavigator, List children,
        float x, float y, float width, float height) {
      // Each it.next() must find a child; fewer than sixteen children throws
      // NoSuchElementException.
      Iterator it = children.iterator();
      this.first = (Widget) it.next();
      this.second = (Widget) it.next();
      this.third = (Widget) it.next();
      this.fourth = (Widget) it.next();
      this.fifth = (Widget) it.next();
      this.fifth.onWheel(2);
      this.sixth = (Widget) it.next();
      this.seventh = (Widget) it.next();
      // A fresh list on every layout call, so buttons never pile up across repeated layouts.
      this.buttons = new ArrayList();
      for ( int i = 0; i < 6; i++ ) {
        this.buttons.add((Widget) it.next());
      }
      this.eighth = (Widget) it.next();
      this.ninth = (Widget) it.next();
      this.footer = (Widget) it.next();

      /* Standard gap */
      float gap = Dimens.gap;

      BorderLayout borderLayout = new BorderLayout(Dimens.unit);
      borderLayout.direction = 1;

      /* Top column: scene label, mute groups, spacer, spill and FX buttons */
      float topHeight = Dimens.inset * 1.4F;
      // Top column: scene label, mute block, spacer, spill, then FX, spaced four gaps apart.
      ColumnLayout columnLayout = new ColumnLayout(gap * 4.0F, 0);
      columnLayout.addChild(this.eighth);

        /* Mute group buttons in rows of two */
        ColumnLayout eqVert = new ColumnLayout(gap, 0);
        // Takes two buttons per pass: with six, i runs 0, 2, 4 for three rows; an odd count would
        // make the second get run past the end.
        for (int i = 0; i < this.buttons.size();) {
          ExpandLayout buttonRow = new ExpandLayout(gap, 0);
          buttonRow.addChild((Overlay) this.buttons.get(i++));
          buttonRow.addChild((Overlay) this.buttons.get(i++));
          buttonRow.asLayout();
          eqVert.addChild(buttonRow);

        }

      /* Mute group title and button rows on the background */
      Widget sof = this.seventh;
      Widget background = this.sixth;

      ArrayList groupChildren = ObjectFactory.finishLayout(eqVert);
      float padding = Dimens.gap;

      ColumnLayout eqAndSof = MultiFactory.addAndCreateEntry(groupChildren, eqVert, 0, 0.0F);
      eqAndSof.alignment = 2;
      eqAndSof.fill = 0;
      // The mute title goes in first, with zero padding.
      if (sof != null) {
        PaddingLayout padLayoutVol = new PaddingLayout(sof);
        padLayoutVol.setPadding(0.0F);
        padLayoutVol.bottom = 0.0F;
        padLayoutVol.asLayout();
        eqAndSof.addChild(padLayoutVol);
      }

      // The first entry from finishLayout gets one standard gap of padding before being paired
      // with the background.
      PaddingLayout groupPadding = new PaddingLayout((Overlay) groupChildren.get(0));
      groupPadding.setPadding(padding);
      groupPadding.asLayout();

      // SplitLayout here is the imported blob.layout4 type, because a single-type import shadows
      // this package's own SplitLayout of the same name.
      eqAndSof.addChild(new SplitLayout(groupPadding, background));

      eqAndSof.asLayout();
      float groupExtent = eqAndSof.preferredSize.y;
      columnLayout.addChild(eqAndSof);

      /* Empty space */
      columnLayout.addChild(new FixedBox(activityNavigator));

      columnLayout.addChild(this.footer);

      columnLayout.addChild(this.ninth);

      columnLayout.asLayout();

      // Overwritten after asLayout, fixing the top band's preferred height at Dimens.inset × 1.4
      // instead of the value asLayout left there.
      columnLayout.preferredSize.y = topHeight;
      borderLayout.topChild = columnLayout;

      /* Right: SOF buttons and config buttons */
        ExpandLayout rightRow = new ExpandLayout(gap, 0);
        rightRow.alignment = 1;

          // Right column order is fifth, fourth, third: SOF list, red config button, then the mode
          // 1 config button.
          ColumnLayout buttonColumn = new ColumnLayout(gap, 2);
          buttonColumn.addChild(this.fifth);
          buttonColumn.addChild(this.fourth);
          buttonColumn.addChild(this.third);
          buttonColumn.asLayout();

        rightRow.addChild(buttonColumn);

      rightRow.asLayout();
      borderLayout.rightChild = rightRow;

      /* Center: meter bar on the left of the mixer */
      BorderLayout centerLayout = new BorderLayout(Dimens.gap);
      // Meter bar goes left of the mixer, with a setAlpha value that scales with Dimens.unit (80
      // units).
      this.second.setAlpha(Dimens.unit * 80.0F);
      centerLayout.leftChild = this.second;
      centerLayout.centerChild = this.first;
      borderLayout.centerChild = centerLayout;

      borderLayout.setBounds(x, y, width, height);
    }
  }

}
