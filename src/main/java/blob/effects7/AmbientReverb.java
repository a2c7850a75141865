/*
 * Builds the parameter set of a single-slot reverb: reset() takes slot 0 and registers one named
 * binding per control, from pre-delay through mix to the on toggle. Decay is not an independent
 * range but is derived from the size parameter, so size has to be created first and kept in a
 * local.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.dsp.LogDecayParam;
import blob.wing.LinkedSource;

public final class AmbientReverb
extends ModuleBase
{
    public AmbientReverb(final EffectModule effect)
    {
        super(effect);
    }


    @Override
    public final String getName()
    {
        return "Ambient Reverb";
    }


    @Override
    public final EffectType getCategory()
    {
        return EffectType.REVERB;
    }


    @Override
    public final void reset()
    {
        final var slot = params.getSlot(0);
        bindValue("pDly", slot.getControl("preDelay").createRangedParam("Pre Delay", 0.0F, 200.0F, 1.0F, false, " ms", 0, 0.5F, 0));
        bindValue("lfCut", slot.getControl("lFCut").createRangedParam("Lo-Cut", 10.0F, 500.0F, 1.0F, false, " Hz", 0, 0.5F, 0));
        final var sizeParam = slot.getControl("size").createRangedParam("Size", 1.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0);
        bindValue("size", sizeParam);
        final var decayControl = slot.getControl("decay");
        // Decay position is mapped through LogDecayParam, which receives the size parameter and
        // the constants 200, 400 and 6900 unchanged.
        final var logDecayParam = new LogDecayParam(sizeParam, 200.0F, 400.0F, 6900.0F);
        final var decayBinding = new FloatValueBinding(decayControl, logDecayParam);
        // Registering the pair, rather than decayBinding alone, keeps sizeParam attached to the
        // decay entry as its linked source.
        bindValue("decay", new LinkedSource<>(decayBinding, sizeParam));
        bindValue("hfCut", slot.getControl("hFCut").createRangedParam("Hi-Cut", 200.0F, 20000.0F, 500.0F, true, " Hz", 0, 1.0F, 0));
        bindValue("hfDamp", slot.getControl("hFDamp").createRangedParam("HF Damp", 1.0F, 10.0F, 1.0F, false, " Hz", 0, 1.0F, 0));
        bindValue("diff", slot.getControl("diffusion").createRangedParam("Diffusion", 0.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
        bindValue("modulation", slot.getControl("modulation").createRangedParam("Modulation", 0.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
        bindValue("mix", slot.getControl("mix").createRangedParam("Mix", 0.0F, 100.0F, 1.0F, false, " %", 0, 1.0F, 0));
        bindValue("on", slot.getControl("on").createToggle(1, "On"));
    }
}
