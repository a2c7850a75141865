/*
 * A panel for parametric EQ bands, with a frequency knob and a Q list in BandControls plus an
 * equalizer panel for the filter. bindState binds these to an EqualizerBase model and subscribes
 * to its band index slot, whose value decides whether the equalizer panel is shown. onValueChanged
 * updates that visibility and lays the panel out again once it has a width. getRoot unsubscribes.
 */
package blob.peq;

import blob.util2.ArrayUtils;
import blob.dynamics2.SidechainSource;
import blob.dynamicspanel.EqualizerPanel;
import blob.equalizer7.EqualizerBase;
import blob.dial.BarKnob;
import blob.mixerpanel.MixerPanel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.d5.Holder;
import blob.track.ChannelStrip.GroupStrip;
import blob.controls5.BaseListView;

public final class PeqBandsPanel extends MixerPanel implements Callback {
  public final BandControls bandControls;

  public final EqualizerPanel gainPanel;
  public Slot<Integer> mode;

  public PeqBandsPanel(ActivityNavigator context, Holder<String> localSettingsOrNull) {
    super(context, localSettingsOrNull);
    bandControls = new BandControls(context);
    gainPanel = new EqualizerPanel(context);

    addChild(bandControls);
    addChild(gainPanel);
  }

  public final static class BandControls extends GroupStrip {
    public final BarKnob frequencyKnob;
    public final BaseListView qKnob;

    public BandControls(ActivityNavigator context) {
      super(context);
      frequencyKnob = new BarKnob(context);
      qKnob = new BaseListView(context);

      addChild(frequencyKnob);
      addChild(qKnob);
    }
  }

  @Override
  public final void bindState(ContainerNode node, ProcessorModule module, MixerBase<?> mixerSession) {
    // The cast throws unless the node is an EqualizerBase.
    EqualizerBase model = (EqualizerBase) node;
    super.bindState(model, module, mixerSession);
    // The slot from getBandIndex serves both as the visibility mode and as the Q list's value
    // source.
    mode = model.getBandIndex();
    mode.addListener(this);
    bandControls.frequencyKnob.bindModel(model.getBalance());
    bandControls.qKnob.bindValueSource(model.getBandIndex());
    SidechainSource envelopePair = model.getFilter();
    gainPanel.applySettings(module, envelopePair);
    // mode 3 hides the filter editor
    gainPanel.visible = mode.get() != 3;
    // Layout is skipped until the panel has been given a positive width.
    if (boundsWidth > 0f) updateLayout();
  }

  @Override
  public final Overlay[] createChildren() {
    return ArrayUtils.concat(super.createChildren(), new Overlay[]{bandControls, gainPanel});
  }

  @Override
  public final void getRoot() {
    super.getRoot();
    Slot<Integer> mode = this.mode;
    // mode is still null when bindState has never run.
    if (mode != null) mode.removeListener(this);
  }

  @Override
  public final void onValueChanged(Object oldValue, Object newValue) {
    // The first argument is read as the mode, and a null value here would throw on unboxing.
    final boolean hideFilterEditor = (Integer) oldValue == 3;
    gainPanel.visible = !hideFilterEditor;
    if (boundsWidth > 0f) updateLayout();
  }
}
