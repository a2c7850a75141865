/*
 * Builds a channel input panel from an effect list view plus a ChannelControls group, and binds it
 * to a processor module and mixer in process. process points the controls' shared
 * DependencyRepository at the module and mixer and binds the fader source to the first tap. It
 * subscribes the controls to a preamp route so the level knob follows the current preamp. Mute,
 * USB, A/D and stereo controls are bound only when the channel has exactly two taps.
 * ChannelControls lays out its widgets in createDrawable and drops its preamp subscription in
 * getRoot.
 */
package blob.channelpanel;

import blob.batchedit.DependencyRepository;
import blob.binding4.NotBinding;
import blob.strip5.SoloButton;
import blob.channel11.ControlRouter;
import blob.channel11.Return;
import blob.channelview.ComponentFactory;
import blob.f0.Dimens;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.SinkSection;
import blob.effects10.EffectListView;
import blob.gesture.SimpleActorGroup;
import blob.pref.ValueHolder;
import blob.dial.BarKnob;
import blob.surface.PaflFactory;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.layout4.LayoutFactory;
import blob.fxpanel.ObjectFactory;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.overlay.Overlay;
import blob.routing13.Binding;
import blob.routing13.ConsoleRouting;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.controls5.SourceView;

import java.util.ArrayList;

public final class ChannelPanel extends EffectListView {
  public final ChannelControls channelControls;

  public ChannelPanel(ActivityNavigator context) {
    super(context);
    channelControls = new ChannelControls(context);
    addChild(channelControls);
  }

  @Override
  public final void process(ProcessorModule module, MixerBase<?> mixer) {
    super.process(module, mixer);
    ChannelControls controls =  channelControls;
    SoloButton adSelector = controls.adSelector;
    BarKnob stereoSwitch = controls.stereoSwitch;
    SoloButton usbSelector = controls.usbSelector;
    SourceView muteButton = controls.muteButton;
    SourceView faderKnob = controls.faderKnob;
    DependencyRepository channelModel = controls.channelModel;
    // levelKnob and stereoSwitch both use this repository as their host (set in the
    // ChannelControls constructor), so setting its dao and database here hands them the current
    // module and mixer before they are bound below.
    channelModel.dao = new ComponentFactory(1, module);
    channelModel.database = mixer;

    // The cast throws ClassCastException unless the module settings are a ControlRouter.
    ChannelSection channelSection = (ControlRouter) module.settings;
    // The bridge supplies the group list for each tap: index 0 for the fader source and index 1
    // for the mute source.
    ConsoleRouting portRouter = mixer.createBridge();

    SinkSection[] sections = channelSection.taps;

    // With no taps, or with a first tap whose source is unset, the fader knob is hidden instead of
    // bound; the first tap must hold at least one source, or the index throws.
    if (sections.length > 0) {
      Binding port = sections[0].sources[0];
      if (port.source() != null) {
        faderKnob.bindSourceOrDefault(port, portRouter.groupsAt(0), module, mixer);
      } else {
        faderKnob.setVisible(false);
      }
    } else
      faderKnob.setVisible(false);

    (controls.binding = mixer.createPortRoute(1, module)).addListener(controls);
    // The initial binding uses the holder's current value with the same rule as onValueChanged: no
    // preamp hides the level knob, otherwise the knob drives the preamp gain.
    PreampControl pc = controls.binding.get();

    BarKnob gainKnob = controls.levelKnob;
    gainKnob.getRoot();
    if (pc == null) {
      gainKnob.visible = false;
    } else {
      gainKnob.bindModel(pc.gain);
    }

    // the second source row and the A/D / USB switch only exist on two-source channels
    if (sections.length == 2) {
      muteButton.bindSourceOrDefault(sections[1].sources[0], portRouter.groupsAt(1), module, mixer);
      Slot<Boolean> onSlot = module.settingsState.getSlot(Return.retOnKey);
      Slot<Float> retTrimSlot = module.settingsState.getSlot(Return.retTrimKey);
      usbSelector.bindStateAndShow(onSlot, true);
      stereoSwitch.bindModel(retTrimSlot);
      // The A/D selector gets the negation of the same on slot, so it reads on exactly when USB
      // reads off.
      adSelector.bindStateAndShow(new NotBinding(onSlot), true);
    } else {
      muteButton.setVisible(false);
      usbSelector.visible = false;
      adSelector.visible = false;
      stereoSwitch.visible = false;
    }
  }

  @Override
  public final Widget[] getChildEffects() {
    // Only the controls group and the inherited levelMeter are reported as child effects.
    return new Widget[]{channelControls, levelMeter};
  }

  /**
   * Groups the channel widgets, holds the preamp subscription in binding, and reacts to preamp
   * changes as a Callback.
   */
  public final static class ChannelControls extends SimpleActorGroup implements Callback {
    public final TextLabel sourceSelector;
    public final SourceView faderKnob;
    public final SoloButton adSelector;
    public final BarKnob levelKnob;

    public final SourceView muteButton;
    public final SoloButton usbSelector;
    public final BarKnob stereoSwitch;

    public final StyledArea routingSelector;
    public final DependencyRepository channelModel;

    /**
     * Set by ChannelPanel.process and cleared by getRoot; null means there is no active
     * subscription.
     */
    public ValueHolder<PreampControl> binding;

    public ChannelControls(ActivityNavigator context) {
      super(context);
      sourceSelector = new TextLabel(context, "Source");
      faderKnob = new SourceView(context);
      adSelector = new SoloButton(context, "A/D");
      levelKnob = new BarKnob(context);
      muteButton = new SourceView(context);
      usbSelector = new SoloButton(context, "USB");
      stereoSwitch = new BarKnob(context);
      routingSelector = new StyledArea(context);
      channelModel = new DependencyRepository();

      levelKnob.host = channelModel;
      stereoSwitch.host = channelModel;

      addChild(routingSelector);
      addChild(sourceSelector);
      addChild(faderKnob);
      addChild(adSelector);
      addChild(levelKnob);
      addChild(muteButton);
      addChild(usbSelector);
      addChild(stereoSwitch);
    }

    @Override
    public final void onValueChanged(Object oldValue, Object newValue) {
        // The first argument is taken as the preamp to show: null hides the level knob, otherwise
        // the knob is rebound to that preamp's gain.
        PreampControl pc = (PreampControl) oldValue;
        BarKnob knob = levelKnob;
        knob.getRoot();
        if (pc == null) {
          knob.visible = false;
        } else {
          knob.bindModel(pc.gain);
        }
    }

    @Override
    public final Overlay createDrawable() {
      float spacing = Dimens.unit;

      // The root row places two columns side by side, fader, A/D and level on the left and mute,
      // USB and stereo on the right, each spaced by one Dimens.unit.
      ExpandLayout root = new ExpandLayout(spacing, 0);

      ColumnLayout leftColumn = new ColumnLayout(spacing, 0);

      leftColumn.add(faderKnob);
      leftColumn.add(adSelector);
      leftColumn.add(levelKnob);
      leftColumn.asLayout();

      root.add(leftColumn);
      ColumnLayout controlGroupX = new ColumnLayout(spacing, 0);

      controlGroupX.add(muteButton);

      controlGroupX.add(usbSelector);
      controlGroupX.add(stereoSwitch);

      controlGroupX.asLayout();
      root.add(controlGroupX);


      // The first element of the finished list is read back below as the overlay to pad, and the
      // column entry is created from the same list.
      ArrayList layouts = ObjectFactory.finishLayout(root);

      float padding = Dimens.unit;

      ColumnLayout column = blob.netheader.MultiFactory.addAndCreateEntry(layouts, root, 0, 0f);
      column.alignment = 2;
      column.alignment = 0;
      // The source label row goes in first, with zero bottom padding, ahead of the padded
      // controls.
      if (sourceSelector != null) {
        PaddingLayout row0 = PaflFactory.createFader(sourceSelector, 0f);
        row0.bottom = 0f;
        row0.asLayout();
        column.add(row0);
      }

      Overlay most = (Overlay) layouts.get(0);
      PaddingLayout padded = new PaddingLayout(most);
      padded.setPadding(padding);
      padded.asLayout();

      // The controls, padded by one unit, share a split with the routing selector, and the split
      // is added after the label row.
      column.add(new SplitLayout(padded, routingSelector));
      column.asLayout();

      float preferredWidth = column.size.x;
      return column;
    }

    @Override
    public final void getRoot() {
      super.getRoot();
      // Unsubscribing and clearing the field means later preamp changes no longer reach this
      // group, and a second call does nothing.
      ValueHolder binding = this.binding;
      if (binding != null) {
        binding.removeListener(this);
        this.binding = null;
      }
    }
  }
}
