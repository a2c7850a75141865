/*
 * Shows a main-bus strip made of an LR on switch, a pan knob, a fine-adjustable fader, left and
 * right peak meters, and a send selector above a routing area. process hides the whole panel when
 * the module has no main section. Otherwise it binds each control to the main section's slots and
 * the meters to the main bus channel. updateLayout rebuilds the layout from scratch on each call
 * and fits it to the panel bounds.
 */
package blob.channelpanel;

import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.effects10.EffectBase;
import blob.fader2.TickFader;
import blob.dial.BarKnob;
import blob.layout.SendStripPanel;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.meter4.PeakMeter;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.send.ChannelSend;
import blob.shapes.StyledArea;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class StereoPanel extends EffectBase {
  public final TickFader gainKnob;
  public final SendStripPanel sendSelector;

  public final SoloButton lrSelector;
  public final StyledArea routingSelector;
  public final BarKnob panKnob;
  public final PeakMeter leftSend;
  public final PeakMeter rightSend;

  public StereoPanel(ActivityNavigator context) {
    super(context);
    gainKnob = new TickFader(context);
    lrSelector = new SoloButton(context, "LR");
    panKnob = new BarKnob(context);
    routingSelector = new StyledArea(context);
    sendSelector = new SendStripPanel(context);

    AbstractMixerScreen appContext = context.app.context;
    MixService appService = context.app.config;
    MixerBase<?> session = appService.currentSession;
    AppSettings mixerSession = appService.globalSettings.userAppSettings;

    // Both meters are built against the session that is current at construction; process later
    // changes only their source.
    leftSend = new PeakMeter(session, context);
    rightSend = new PeakMeter(session, context);

    // The fine fader setting is read once here, and nothing in this class follows later changes to
    // it.
    gainKnob.setFineAdjust(mixerSession.fineFaderEnabledSetting.value);

    addChild(routingSelector);
    addChild(leftSend);
    addChild(rightSend);
    addChild(gainKnob);
    addChild(lrSelector);
    addChild(panKnob);
    addChild(sendSelector);
  }

  @Override
  public final void updateLayout() {
    float size = Dimens.unit * 4.0F;

    // The outer layout stacks the send selector and a split of the control row with the routing
    // area; the control row uses four units of spacing.
    ExpandLayout ss = new ExpandLayout(0f, 4);
    ss.alignment = 1;

    ExpandLayout upper = new ExpandLayout(size, 0);
    upper.alignment = 1;

    // The LR switch sits above the pan knob in one column, followed in the row by the two meters
    // and the fader.
    ColumnLayout left = new ColumnLayout(size, 0);
    left.add(lrSelector);
    left.add(panKnob);
    left.asLayout();
    upper.add(left);

    upper.add(leftSend);
    upper.add(rightSend);
    upper.add(gainKnob);

    ss.add(sendSelector);

    upper.asLayout();
    PaddingLayout withoutSlider = new PaddingLayout(upper);
    withoutSlider.asLayout();

    ss.add(new SplitLayout(withoutSlider, routingSelector));
    ss.asLayout();

    ss.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
  }

  @Override
  public final void process(ProcessorModule module, MixerBase<?> mixer) {
    // Without a main section the panel is hidden and nothing is bound, so any earlier bindings
    // stay as they were.
    if (module.main == null) {
      visible = false;
      return;
    }
    visible = true;
    sendSelector.bindStrip(module);

    Slot<Boolean> on = module.main.on;
    lrSelector.bindState(on);

    Slot<Float> gain = module.main.fader;
    gainKnob.bindValue(gain);

    // The send meters read the left and right meters of the first channel of the main bus, whose
    // offset must lie within mixer.channels.
    ChannelSend leftChannel = mixer.channels[mixer.model.mainBus.offset].inputBus;
    leftSend.setSource(leftChannel);
    ChannelSend rightChannel = mixer.channels[mixer.model.mainBus.offset].sendBus;
    rightSend.setSource(rightChannel);

    Slot<Float> pan = module.main.pan;
    panKnob.bindModelNamed("Pan", pan);
  }
}
