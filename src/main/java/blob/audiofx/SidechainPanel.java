/*
 * Binds one of two processors, picked by the constructor used. The form that takes an actor sets
 * mode 0, expects an ExpanderModule node and a FairWingPanel body, and binds it inline. The
 * one-argument form builds a SoulGlowPanel, sets mode 1 and binds a CompressorBase through the
 * public applySidechainSettings. Each path configures the module, binds its switch and knobs, and
 * ends by setting the meter source.
 */
package blob.audiofx;

import blob.dynamics10.CompressorBase;
import blob.dynamics10.ExpanderModule;
import blob.fxpanel.FairWingPanel;
import blob.fxpanel.SoulGlowPanel;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;

public final class SidechainPanel extends ProcessorNode {
    /**
     * Fixed by the constructor: 0 with the caller's actor, 1 with the SoulGlowPanel built here.
     */
    public final int mode;

    public SidechainPanel(ActivityNavigator nav, SimpleActorGroup actor) {
        super(nav, actor);
        this.mode = 0;
    }

    public SidechainPanel(ActivityNavigator nav) {
        super(nav, new SoulGlowPanel(nav));
        this.mode = 1;
    }

    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        switch (mode) {
            case 0:
                ExpanderModule expander = (ExpanderModule) node;
                this.configureModule(expander, module);
                // In mode 0 the caller's actor has to be a FairWingPanel, or this cast fails.
                FairWingPanel panel = (FairWingPanel) this.body;
                panel.fairSwitch.bindValue(expander.enabled);
                // fairKnobB takes input gain and fairKnobA the threshold; bias is bound to the
                // fairLed control with bindModel.
                panel.fairKnobB.bindModel(expander.inputGain);
                panel.fairKnobA.bindModel(expander.threshold);
                panel.fairKnobC.bindModel(expander.gain);
                panel.fairKnobD.bindModel(expander.time);
                panel.fairLed.bindModel(expander.bias);
                panel.fairMeter.source = expander.meterSource;
                break;
            default:
                CompressorBase compressor = (CompressorBase) node;
                this.applySidechainSettings(compressor, module);
                break;
        }
    }

    public void applySidechainSettings(CompressorBase base, ProcessorModule module) {
        this.configureModule(base, module);
        // The body must be a SoulGlowPanel, which only the one-argument constructor supplies.
        SoulGlowPanel panel = (SoulGlowPanel) this.body;
        panel.inputPanel.bindState(base.enabled);
        // Knob names do not follow parameter order: threshold goes to knobFour and attack to knobOne.
        // Keep the mapping as written.
        panel.knobFour.bindModel(base.threshold);
        panel.knobThree.bindModel(base.ratio);
        panel.knobOne.bindModel(base.attack);
        panel.knobTwo.bindModel(base.release);
        panel.knobFive.bindModel(base.gain);
        panel.faderStrip.source = base.meterSource;
    }
}
