/*
 * Processor module that ChannelModule uses for buses other than id 8. When the parent lookup finds
 * no active output, it resolves one through the effect chosen by its first insert. It reports
 * itself as unlinked and without sidechain support, and returns its gate as a GateControl.
 */
package blob.strips5;

import blob.queue.MessageQueue;
import blob.effects5.DualChannelEq;
import blob.dynamics15.GateControl;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerSource;
import blob.equalizer7.IndexedEqualizer;

public final class RoutingTarget extends ProcessorModule {
    
    public RoutingTarget(MessageQueue registry) {
        super(registry);
    }
    
    /**
     * Position 3 selects effect unit 1 and control 0, while position 4 selects the same unit and
     * control 1 when it has more than one control. Positions 0 or above 16, no inserts, and
     * effects other than DualChannelEq all give null.
     */
    @Override
    public final EqualizerSource findActiveOutput(MixerBase<?> mixer) {
        var src = super.findActiveOutput(mixer);
        if (src != null) return src;
        var slots = inserts;
        if (slots.length == 0) return null;
        var pos = slots[0].insertNode.balance.get().intValue();
        if (pos == 0 || pos > 16) return null;
        var effects = mixer.effects;
        // two insert positions share one effect unit
        var effect = (blob.binding.Effect<?>) effects.effects.get((pos - 1) / 2);
        if (!(effect instanceof DualChannelEq)) return null;
        var controls = effect.getControls();
        return (EqualizerSource) controls.get((controls.size() > 1 && (pos % 2) == 0)?1:0);
    }

    @Override
    public final boolean isLinked() {
        return false;
    }

    @Override
    public final IndexedEqualizer getGateRaw() {
        return (GateControl) gate;
    }

    @Override
    public final boolean supportsSidechain() {
        return false;
    }
}
