package blob.effects16;

import blob.channeleq.LinkedBandBase;
import blob.channellink3.Binding;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;

/**
 * Resolves a module to the processor held by its EffectState. Returns null when the module's link
 * is none or of another type.
 */
public final class GainNode extends Binding {
    @Override
    public final LinkedBandBase resolve(ProcessorModule processorModule) {
        EffectState effectState = processorModule.link instanceof EffectState ? (EffectState) processorModule.link : null;
        if (effectState == null) {
            return null;
        }
        return effectState.processor;
    }

    public GainNode(int i, MixerBase mixerBase, Bus[] buses) {
        super(i, mixerBase, buses);
    }
}
