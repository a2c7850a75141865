/*
 * Extends the full knob with gain controls: a peak meter with scale labels, phantom and pad
 * buttons, a re-gain menu toggle, and a "Mixer Setup" entry. currentChannel, gainRequest and the
 * gain listener wiring are supplied after construction, as DependencyRepository.createPanel does.
 * bind then calls refreshGainPads. That method looks up a re-gain controller for currentChannel,
 * shows its gain range as min/max marks on the slider graph, and copies whether a controller
 * exists into reGainToggle. getRoot removes the listeners on the gain route and on the host's
 * enabled slot, and notifies the host when hasPadState is set.
 */
package blob.batchedit;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.strip5.PhantomPowerButton;
import blob.strip5.SoloButton;
import blob.consumer.RackParamConsumer;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.handlers.ConsoleSettingsFactory;
import blob.surface.MixerCommandHandler;
import blob.knob.FullKnob;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.menu3.MenuEntry;
import blob.meter4.PeakMeter;
import blob.meter4.ScaleLabels;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.screen.ActivityNavigator;
import blob.param4.Parameter2;
import blob.gainmix.ReGainController2;
import blob.gainmix.ReGainHost;
import blob.mixer28.AbstractMixerScreen;
import blob.slider.view.MinMaxSlider;
import blob.slider.view.TickSlider;
import blob.f0.Dimens;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class MixerSetupPanel extends FullKnob {
  public final MixerBase<?> channelContext;
  public final AbstractMixerScreen channelData;
  public final MixService settings;

  public final PeakMeter gainEditor;
  public final ScaleLabels gainCurve;
  public final ReGainHost gainDevice;
  /**
   * GainListener binds this button to the preamp control's phantom state.
   */
  public final PhantomPowerButton gainSlider = new PhantomPowerButton(context);
  /**
   * GainListener binds this button to the preamp control's getSolo state.
   */
  public final SoloButton padToggle = new SoloButton(context, "Pad");
  public final GainListener gainListener = new GainListener();

  public blob.values.ValueHolder gainRequest;
  public ProcessorModule currentChannel;
  /**
   * When a controller exists, refreshGainPads sets this to the inverse of the host's enabled flag;
   * it is not cleared when no controller is found. When true, getRoot calls onModuleRemoved for
   * currentChannel.
   */
  public boolean hasPadState;
  public MinMaxSlider gainGraph;
  /**
   * Holds whether a re-gain controller exists for the current channel, and is the binding of the
   * "Re\nGain" menu entry.
   */
  public final ValueHolder reGainToggle = new ValueHolder<>(Boolean.FALSE);
  public final MixerCommandHandler gainUpdater = new MixerCommandHandler(3, this);

  public MixerSetupPanel(MixerBase channel, ActivityNavigator nav) {
    super(nav);
    var global = nav.app;
    var screen = global.context;
    this.settings = global.config;
    channelData = screen;
    channelContext = channel;
    gainEditor = new PeakMeter(channel, nav);
    gainCurve = new ScaleLabels(nav, gainEditor);
    addChild(gainEditor);
    addChild(gainCurve);
    addChild(gainSlider);
    addChild(padToggle);
    gainDevice = settings.reGainHost;
    // This registration is removed again in getRoot.
    gainDevice.getEnabledSlot().addListener(gainUpdater);
    reGainToggle.addListener(new RackParamConsumer(5, this));
  }

  @Override
  public final void bind(Slot<Float> slot, Parameter2 param) {
    super.bind(slot, param);
    refreshGainPads();
    label = new ConsoleSettingsFactory(14);
  }

  @Override
  public final TickSlider createView() {
    // refreshGainPads writes its min/max marks to gainGraph, so createView must have run before
    // that method.
    MinMaxSlider graph = gainGraph = new MinMaxSlider(context);
    TickSlider slider = new TickSlider(context);
    slider.configure(0, 1);
    slider.renderer = graph;
    return slider;
  }

  public final void refreshGainPads() {
    ProcessorModule channel = this.currentChannel;
    ReGainHost reGainHost = this.gainDevice;
    ReGainController2 reGainController2 = reGainHost.findRegain(channel);
    if (reGainController2 != null) {
      hasPadState = !reGainHost.getEnabledSlot().get();
      float[] range = reGainController2.getGainRange();
      MinMaxSlider graph = this.gainGraph;
      // Each end of the controller's range goes through the formatter's toNormalized and then
      // toLinear before it becomes a mark on the graph.
      float low = formatter.toNormalized(range[0]);
      float high = formatter.toNormalized(range[1]);
      graph.minValue = formatter.toLinear(low);
      graph.maxValue = formatter.toLinear(high);
      graph.showMinMax = true;
      // A redraw is requested only once the graph has been laid out with a positive width.
      if (graph.boundsWidth > 0.0F) {
        graph.invalidate();
      }
    } else {
      this.gainGraph.showMinMax = false;
    }
    boolean hasController = reGainController2 != null;
    ValueHolder toggle = this.reGainToggle;
    // Copies controller presence into the toggle, with this panel as the source of the change.
    toggle.transfer(hasController, this, toggle);
  }

  @Override
  public final void onAction(int command, Widget actionView) {
    // 35 is the id given to "Mixer Setup" in addItems; it opens a ReGainPanel on the user app
    // settings, and all other commands go to the superclass.
    if (command == 35) {
      AppSettings appSettings = settings.globalSettings.userAppSettings;
      new ReGainPanel(context, appSettings).show();
      return;
    }
    super.onAction(command, actionView);
  }

  @Override
  public final void addPinOption(MenuEntry menuEntry) {
  }

  @Override
  public final void addItems(MenuEntry menuEntry) {
    // The re-gain entry comes first, the superclass entries follow, and "Mixer Setup" is added
    // last.
    menuEntry.add("Re\nGain", 54, 0, null).binding = this.reGainToggle;
    super.addItems(menuEntry);
    menuEntry.add("Mixer Setup", 35, 0, "gear");
  }

  @Override
  public final void layoutItems(float x, float y, float w, float h) {
    view.setPosition(-1.0F, Dimens.lineHeight * 1.8f);
    BorderLayout box2Layout = new BorderLayout(0.0F);

    // The center holds the display above the slider view; the top row holds the phantom/pad column
    // next to the meter and labels, with 3 units of right padding.
    ColumnLayout mainLayout = new ColumnLayout(0.0F, 0);
    mainLayout.addChild(display);
    mainLayout.addChild(view);
    mainLayout.asLayout();
    box2Layout.centerChild = mainLayout;
    ExpandLayout overlayLayout = new ExpandLayout(Dimens.padding, 0);
    overlayLayout.alignment = 1;

    ColumnLayout knobLayout = new ColumnLayout(Dimens.padding, 0);
    knobLayout.addChild(gainSlider);
    knobLayout.addChild(padToggle);
    knobLayout.asLayout();
    overlayLayout.addChild(knobLayout);

    ExpandLayout meterLayout = new ExpandLayout(Dimens.padding, 0);
    meterLayout.addChild(gainEditor);
    meterLayout.addChild(gainCurve);
    meterLayout.asLayout();
    PaddingLayout paddedMeters = new PaddingLayout(meterLayout);
    paddedMeters.right = Dimens.unitSize * 3.0F;
    paddedMeters.asLayout();
    overlayLayout.addChild(paddedMeters);
    overlayLayout.asLayout();
    box2Layout.topChild = overlayLayout;
    box2Layout.setBounds(x, y, w, h);
  }

  @Override
  public final void getRoot() {
    super.getRoot();
    // gainRequest is null when the panel was never wired to a port route, so the listener is only
    // removed when one was added.
    if (this.gainRequest != null) {
      this.gainRequest.removeListener(this.gainListener);
    }
    this.gainDevice.getEnabledSlot().removeListener(this.gainUpdater);
    if (hasPadState) {
      this.gainDevice.onModuleRemoved(this.currentChannel);
    }
  }

  @Override
  public final float computeWidth(float contentWidth, float contentHeight) {
    return Dimens.unitSize * 650.0F;
  }

  @Override
  public final float computeHeight(float contentWidth, float contentHeight) {
    return Dimens.unitSize * 200.0F;
  }

  /**
   * Listens on the port route; each new preamp control rebinds the phantom and pad buttons and
   * makes them visible.
   */
  public final class GainListener implements Callback<PreampControl> {
    @Override
    public final void onValueChanged(PreampControl newValue, Object oldValue) {
      applyChannel(newValue);
    }

    public final void applyChannel(PreampControl control) {
      MixerSetupPanel panel = MixerSetupPanel.this;
      panel.gainSlider.bindStateAndShow(control.phantom, true);
      panel.padToggle.bindStateAndShow(control.getSolo(), true);
    }
  }
}
