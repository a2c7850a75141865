/*
 * Shows an equalizer section as a ReverbPanel whose controls are rebound to the fields of an
 * EqSubPanel, plus a BarKnob bound to its mix value. The constructor creates and adds both
 * children. updateLayout places them and gives the panel the whole area when the knob is hidden.
 * bindState narrows the generic model and hands it to applySettings.
 */
package blob.eqpages;

import blob.f0.Dimens;
import blob.fxpanel.ReverbPanel;
import blob.fxpanel.WingSmallKnob;
import blob.strip5.SwitchContainer;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.model.ContainerNode;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerModel;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;
import blob.eq5.EqSubPanel;

public final class EqSectionPage extends BaseStrip<EqualizerModel>
{
  public final ReverbPanel channelA;
  public final BarKnob eqSection;

  public EqSectionPage(ActivityNavigator navigator)
  {
    super(navigator);
    channelA = new ReverbPanel(context, 1);
    eqSection = new BarKnob(context);

    addChild(channelA);
    addChild(eqSection);
  }

  @Override public final void updateLayout()
  {
    // When the knob is shown, the panel fills the centre of a border layout and the knob sits in
    // an aligned bottom row, one Dimens.unit apart.
    if (eqSection.visible)
    {
      final BorderLayout borderLayout = new BorderLayout(Dimens.unit);
      borderLayout.centerChild = channelA;
      final AlignLayout layout = new AlignLayout(eqSection);
      layout.alignMode = 0;
      borderLayout.bottomChild = layout;
      borderLayout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }
    else
    {
      // Without the bottom row, channelA takes the full page bounds.
      channelA.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }
  }

  @Override public final void bindState(ContainerNode model, ProcessorModule session, MixerBase mixerSession)
  {
    // The double cast requires the model to be an EqSubPanel; any other EqualizerModel throws
    // ClassCastException here.
    applySettings((EqSubPanel) (EqualizerModel) model);
  }

  /**
   * Each panel child is cast to a concrete control type before binding, so the ReverbPanel must
   * hold those types: enabled and airAuto go to switch containers, the other fields to knobs.
   */
  public final void applySettings(EqSubPanel model)
  {
    ((SwitchContainer) channelA.reflectionFader2).bindState(model.enabled);

    ((WingSmallKnob) channelA.sizeHeader).bindModel(model.sub);
    ((WingSmallKnob) channelA.levelsLabel).bindModel(model.gain40);
    ((WingSmallKnob) channelA.levelsHeader).bindModel(model.gain160);
    ((WingSmallKnob) channelA.reflectionKnob).bindModel(model.gain650);
    ((WingSmallKnob) channelA.earlyReflectionsLabel).bindModel(model.gain2k5);

    ((WingSmallKnob) channelA.reflectionFader1).bindModel(model.airGain);
    ((WingSmallKnob) channelA.sizeLabel).bindModel(model.airMode);
    ((SwitchContainer) channelA.levelFader1).bindState(model.airAuto);

    eqSection.bindModel(model.mix);
  }
}
