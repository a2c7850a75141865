/*
 * Extends the base sweep filter with two automatic gain limits read from params5 entries 9 and 10.
 * Both run from -80 to 0 dB.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class SweepFilterAutoGain extends SweepFilterBase
{
    @Override
    public final void reset()
    {
        // Binds the shared filter controls first, then adds the two limits.
        super.reset();

        EffectSet module = (EffectSet) this.module;

        this.bindValue("uGain", module.params5[9].createRangedParam("Auto Upper Gain", -80f, 0f, 0.5f, false, " dB", 1, 0f, 0));

        this.bindValue("lGain", module.params5[10].createRangedParam("Auto Lower Gain", -80f, 0f, 0.5f, false, " dB", 1, 0f, 0));
    }

    @Override
    public final String getName()
    {
        return "Sweep Filter Auto";
    }

    public SweepFilterAutoGain(EffectModule core)
    {
        super(core);
    }
}
