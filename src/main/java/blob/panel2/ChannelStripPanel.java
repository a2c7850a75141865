/*
 * Builds a channel strip from a fader, two peak meters with a scale, mute and solo buttons and a
 * slider, then binds them to one processor module. The constructor creates the widgets and ties
 * the mute strip to an app setting. updateLayout stacks the slider and buttons above the fader and
 * fits the meters into the width right of the fader. applySettings connects each widget to the
 * module's slots and meter sources.
 */
package blob.panel2;

import blob.strip5.MuteStrip;
import blob.f0.Dimens;
import blob.meter4.PeakMeter;
import blob.upgrade.MigrationStep;
import blob.meter4.ScaleLabels;
import blob.fader2.TickFader;
import blob.strip5.SoloButton;
import blob.slider.view.ModeSlider;
import blob.gesture.SimpleActorGroup;
import blob.screen.ActivityNavigator;
import blob.mixsession.MixerBase;
import blob.mixer28.AbstractMixerScreen;
import blob.module.ProcessorModule;
import blob.send.ChannelSend;
import blob.pref.ValueHolder;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.ColumnLayout;
import blob.binding7.Slot;
import blob.common2.CommonUtil;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.core.settings.model.KnobSettings;

/**
 * Channel strip content group rendering channel metadata and control widgets.
 */
public final class ChannelStripPanel extends SimpleActorGroup {
  public final TickFader fader;
  public final ScaleLabels scale;
  public final PeakMeter rightMeter;
  public final PeakMeter leftMeter;
  public final MuteStrip muteStrip;
  public final SoloButton soloButton;
  public final ModeSlider modeSlider;

  public ChannelStripPanel(ActivityNavigator navigator, MixerBase<?> mixer,
      MigrationStep settings) {
    super(navigator);
    this.position.x = Dimens.stripWidth;

    this.fader = new TickFader(navigator);
    // The settings argument is cast to AppSettings, so any other MigrationStep fails here with a
    // ClassCastException.
    AppSettings appSettings = (AppSettings) settings;
    this.fader.setFineAdjust(appSettings.fineFaderEnabledSetting.value);

    this.leftMeter = new PeakMeter(mixer, navigator);
    this.rightMeter = new PeakMeter(mixer, navigator);
    // The scale is tied to the left meter and is later sized from it.
    this.scale = new ScaleLabels(navigator, this.leftMeter);

    AbstractMixerScreen screen = navigator.app.context;

    this.soloButton =
        new SoloButton(navigator, "Solo", 0);

    KnobSettings knobCfg = appSettings.getKnobSettings();

    this.muteStrip = new MuteStrip(navigator, settings);
    ValueHolder<Boolean> stripSetting = appSettings.mainEnabledSetting;
    this.muteStrip.muteBinding = stripSetting;
    MuteStrip.MuteListener listener = this.muteStrip.muteListener;
    // The listener makes the strip follow later changes of the setting; the lines below apply the
    // current value once.
    stripSetting.addListener(listener);

    // Apply the current value right away.
    Boolean stripEnabled = stripSetting.get();
    // Mode 3 when the setting is off, 0 when it is on.
    int stripMode = !stripEnabled.booleanValue() ? 3 : 0;
    this.muteStrip.setMode(stripMode);

    ModeSlider modeSlider = new ModeSlider(navigator);

    this.modeSlider = modeSlider;
    modeSlider.settings = knobCfg;

    addChild(fader);
    addChild(leftMeter);
    addChild(rightMeter);
    addChild(scale);
    addChild(muteStrip);
    addChild(soloButton);
    addChild(modeSlider);
  }

  @Override
  public final void updateLayout() {
    BorderLayout layout = new BorderLayout(Dimens.unit);
    float controlSpacing = Dimens.knobSize;

    // Halves the spacing when three of them would take more than 30 percent of the height.
    // Example: knobSize 40 and height 300 give 120 > 90, so the spacing becomes 20.
    if (controlSpacing * 3.0f > boundsHeight * 0.3f) {
      controlSpacing *= 0.5f;
    }

    this.muteStrip.position.y = controlSpacing;
    this.soloButton.position.y = controlSpacing;

    ColumnLayout stack = new ColumnLayout(Dimens.unit, 0);
    stack.addChild(this.modeSlider);
    stack.addChild(this.muteStrip);
    stack.addChild(this.soloButton);
    stack.asLayout();
    layout.topChild = stack;

    TickFader fw = this.fader;
    layout.centerChild = fw;

    // Positions the fader first, since the meter placement below reads its bounds.
    layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

    float faderLeft = Math.min(fw.labelX, fw.tickX);
    float faderWidth = fw.labelGap + fw.tickWidth;
    controlSpacing = Dimens.spacing;
    // The meters start seven spacings right of the fader's label and tick extent.
    float faderRight = faderLeft + faderWidth + controlSpacing * 7.0f;

    // They take the rest of the width, but never less than ten spacings, even if that runs past
    // the panel's right edge.
    float meterAvail = Math.max(boundsWidth - (faderRight - boundsX), controlSpacing * 10.0f);

    ExpandLayout meters = new ExpandLayout(Dimens.spacing, 2);
    meters.alignment = 1;

    PeakMeter meterLeft = this.leftMeter;
    meters.addChild(meterLeft);

    // The right meter is laid out only while it is visible.
    boolean stereo = this.rightMeter.visible;

    if (stereo) {
      meters.addChild(rightMeter);
    }

    meters.asLayout();

    float margin = Dimens.smallGap;
    // Meters are inset by smallGap at the top and bottom of the fader's area.
    meters.setBounds(faderRight, fw.boundsY + margin, meterAvail, fw.boundsHeight - margin * 2.0f);

    int meterCount = stereo ? 2 : 1;
    // The scale spans the left meter's width times the meter count, which covers both meters only
    // if they are equally wide.
    this.scale.setBounds(meterLeft.boundsX, 0.0f, meterLeft.boundsWidth * meterCount, 0.0f);
  }

  public final void applySettings(ProcessorModule settings) {
    Slot<Boolean> enableStore =
        settings.getEnabledSignal(CommonUtil.store);

    this.muteStrip.bindStateAndShow(enableStore, true);
    Slot<Float> aStore = settings.main.fader;

    TickFader fader = this.fader;
    fader.bindValue(aStore);

    this.soloButton.bindStateAndShow(settings.enabledSignal, true);

    String nLabel = settings.settings.getName().get();
    fader.nameLabel.setText(nLabel);

    aStore = settings.main.pan;
    ModeSlider modeSlider = this.modeSlider;

    // With no pan slot the slider is hidden. Nothing here makes it visible again when the
    // panel is reused.
    if (aStore != null) {
      modeSlider.source = settings;
      modeSlider.bindModel(aStore);
    } else {
      modeSlider.visible = false;
    }

    // Meter sources come from the module's owner: the primary view for the left meter, the
    // secondary view for the right.
    ChannelSend sendL = settings.owner.createPrimaryView(settings);
    this.leftMeter.setSource(sendL);

    ChannelSend sendR = settings.owner.createSecondaryView(settings);
    this.rightMeter.setSource(sendR);
  }
}
