/*
 * Extends the base sweep filter with an LFO rate from entry 11 and a waveform choice from entry
 * 12.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class SweepFilterLfo extends SweepFilterBase
{
    @Override
    public final void reset()
    {
        super.reset();

        EffectSet module = (EffectSet) this.module;

        // Rate runs from 0.02 to 10 Hz in 0.01 steps.
        this.bindValue("rate", module.params5[11].createRangedParam("Rate", 0.02f, 10f, 0.01f, false, " Hz", 1, 0f, 0));

        // Reuses the waveform options defined for the phaser/tremolo effect.
        this.bindValue("waveform", module.params5[12].bindInteger(PhaserTremoloEffect.getWaveformOptions()));
    }

    @Override
    public final String getName()
    {
        return "Sweep Filter Auto";
    }

    public SweepFilterLfo(EffectModule core)
    {
        super(core);
    }
}
