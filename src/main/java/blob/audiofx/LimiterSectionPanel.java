/*
 * Binds a GainGrModule to an L100FxPanel body supplied by the caller. bindState configures the
 * module, then binds the switch and five knobs, and last points the graph at the module's meter.
 * The knob names do not match the parameters: midKnob takes attack, lowKnob release and highKnob
 * the volume.
 */
package blob.audiofx;

import blob.dynamics10.GainGrModule;
import blob.fxpanel.L100FxPanel;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

public final class LimiterSectionPanel extends ProcessorNode<L100FxPanel> {
    public LimiterSectionPanel(ActivityNavigator nav, SimpleActorGroup actor) {
        super(nav, actor);
    }

    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        // Any node that is not a GainGrModule fails this cast.
        GainGrModule gainGr = (GainGrModule) node;
        this.configureModule(gainGr, module);
        L100FxPanel panel = this.body;
        panel.switchButton.bindValue(gainGr.enabled);
        panel.inputKnob.bindModel(gainGr.inGain);
        // outputKnob binds gainReduction, while inputKnob binds inGain.
        panel.outputKnob.bindModel(gainGr.gainReduction);
        panel.midKnob.bindModel(gainGr.attack);
        panel.lowKnob.bindModel(gainGr.release);
        // Volume is read through getVolume(), while the other parameters are read as fields.
        panel.highKnob.bindModel(gainGr.getVolume());
        panel.ampGraph.source = gainGr.meterSource;
    }
}
