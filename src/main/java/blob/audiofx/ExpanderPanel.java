/*
 * Binds a compressor-limiter to a WingFxDrawSection body. bindState casts the node, lets
 * configureModule apply the module info, then attaches two faders to the enabled and auto flags.
 * Knobs take threshold, ratio, attack, release, limiter threshold, limiter release and gain, and
 * two LED groups get the meter and settings sources.
 */
package blob.audiofx;

import blob.binding4.NotBinding;
import blob.dynamics10.CompressorLimiter;
import blob.fxpanel.WingFxDrawSection;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;
import blob.equalizer7.EqualizerBase;

public final class ExpanderPanel extends ProcessorNode<WingFxDrawSection> {
    @Override
    public final void bindState(ContainerNode node, ProcessorModule nodeInfo, MixerBase mixer) {
        // Throws ClassCastException unless the node is an EqualizerBase that is also a
        // CompressorLimiter; mixer is not used.
        CompressorLimiter compressorLimiter = (CompressorLimiter)((EqualizerBase)node);
        configureModule(compressorLimiter, nodeInfo);
        WingFxDrawSection drawSection = this.body;
        // faderR takes the enabled flag wrapped in a NotBinding, while faderL binds the auto flag
        // directly.
        drawSection.faderR.bindState(new NotBinding(compressorLimiter.enabled));
        drawSection.faderL.bindState(compressorLimiter.autoEnabled);
        drawSection.sendKnobA.bindModel(compressorLimiter.threshold);
        drawSection.sendKnobB.bindModel(compressorLimiter.ratio);
        drawSection.panKnobL.bindModel(compressorLimiter.attack);
        drawSection.panKnobR.bindModel(compressorLimiter.release);
        drawSection.sendKnobD.bindModel(compressorLimiter.limitThreshold);
        drawSection.sendKnobE.bindModel(compressorLimiter.limitRelease);
        drawSection.sendKnobC.bindModel(compressorLimiter.gain);
        // The LED groups are given their sources by plain assignment rather than through a bind
        // call.
        drawSection.ledBusA.source = compressorLimiter.meterSource;
        drawSection.ledBusB.source = compressorLimiter.settings;
    }

    public ExpanderPanel(ActivityNavigator context, final SimpleActorGroup body) {
        super(context, body);
    }

}
