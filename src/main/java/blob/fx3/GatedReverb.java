/*
 * A gated reverb whose reset binds three integer-coded controls, pre-delay, decay and diffusion,
 * at slots 135 to 137 through addReverbControls.
 */
package blob.fx3;

import blob.binding.EffectType;
import blob.codecs.Codecs;
import blob.effects15.EffectPage;
import blob.effects.EffectUtils;

public class GatedReverb extends EffectBase {

    public GatedReverb(EffectPage module) {
        super(module);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.GATED_REVERB;
    }

    @Override
    public void reset() {
        addReverbControls(135);
    }

    /**
     * Public and final, so a subclass can override reset and call it with another base slot; it
     * always uses offset, offset+1 and offset+2.
     */
    public final void addReverbControls(int offset) {
        EffectPage m = module;
        EffectUtils integerConverter = Codecs.integerCodec;
        m.slots[offset].sidechain = integerConverter;
        bindValue("pDly", m.slots[offset].createRangedParam("Pre Dly", 0.0f, 200.0f, 1.0f, false, " ms", 0, 0.0f, 0));
        m.slots[offset + 1].sidechain = integerConverter;
        // The decay control is registered under the key size, not decay, so code that reads it
        // back must use size.
        bindValue("size", m.slots[offset + 1].createRangedParam("Decay", 200.0f, 800.0f, 10.0f, false, " ms", 0, 0.0f, 0));
        m.slots[offset + 2].sidechain = integerConverter;
        bindValue("diff", m.slots[offset + 2].createRangedParam("Diff", 0.0f, 99.0f, 1.0f, false, "", 0, 0.0f, 0));
    }

    @Override
    public String getName() {
        return "Gated";
    }
}
