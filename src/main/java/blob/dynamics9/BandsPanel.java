/*
 * Shows an OptoCompressorEffect overlay and, on each bindState call, wires its knobs, meters,
 * lamps and sliders to the parameters of an EqualizerBase target. The overlay is created once with
 * the panel and added as a child. getNode returns that same instance, so every bindState call
 * rebinds the one shared overlay rather than building a new one.
 */
package blob.dynamics9;

import blob.binding4.IntEqualityBinding;
import blob.equalizer7.EqualizerBase;
import blob.fxpanel.OptoCompressorEffect;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.dynamicspanel.BasePanel;
import blob.dynamics13.TransientProcessor;
import blob.screen.ActivityNavigator;
import blob.wing.WingChannel;

public final class BandsPanel extends BasePanel {
    public final OptoCompressorEffect envelope = new OptoCompressorEffect(context);

    public BandsPanel(ActivityNavigator navigator) {
        super(navigator);
        addChild(envelope);
    }

    @Override
    public final void bindState(ContainerNode target, ProcessorModule module, MixerBase mixSession) {
        // The cast assumes the target is an EqualizerBase; any other ContainerNode throws
        // ClassCastException here, before bindSettings or any widget binding runs.
        EqualizerBase cue = (EqualizerBase) target;
        bindSettings(cue, module);
        OptoCompressorEffect envelope = this.envelope;
        envelope.inputKnob.bindModel(cue.getDepth());
        envelope.outputKnob.bindModel(cue.getTreble());
        envelope.mixKnob.bindModel(cue.getPreamp());
        envelope.meterLeft.bindState(cue.getTyped(TransientProcessor.transientFlag));
        envelope.meterRight.bindState(cue.getTyped(TransientProcessor.burn));
        // Each mode value is wrapped once in a WingChannel, and three IntEqualityBindings built
        // with 2, 1 and 0 read that same channel, one per lamp, so the three lamps of a trio all
        // follow one shared mode value.
        WingChannel recoveryMode = new WingChannel(2, cue.getTyped(TransientProcessor.recoveryMode));
        envelope.lampF.bindState(new IntEqualityBinding(2, recoveryMode));
        envelope.lampE.bindState(new IntEqualityBinding(1, recoveryMode));
        envelope.lampD.bindState(new IntEqualityBinding(0, recoveryMode));
        WingChannel attackMode = new WingChannel(2, cue.getTyped(TransientProcessor.attackMode));
        envelope.lampC.bindState(new IntEqualityBinding(2, attackMode));
        envelope.lampB.bindState(new IntEqualityBinding(1, attackMode));
        envelope.lampA.bindState(new IntEqualityBinding(0, attackMode));
        // The two sliders get cue.settings and cue.state by direct field assignment rather than
        // through a bind call.
        envelope.sliderLeft.source = cue.settings;
        envelope.sliderRight.source = cue.state;
    }

    @Override
    public final Overlay getNode() {
        return envelope;
    }
}
