/*
 * Flanger effect. Its reset binds slider positions 0 to 6 of the owning EffectSet as rate, depth,
 * delay time, waveform, feedback, HF damping and width.
 */
package blob.effect3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;

public final class FlangerEffect extends FxBase {
    @Override
    public final EffectType getCategory() {
        return EffectType.MODULATION;
    }

    @Override
    public final void reset() {
        EffectSet fxSet = (EffectSet)this.module;
        // Rate is 0.05 to 5 Hz; the same range and position as MonoChorusEffect and
        // ModDelayEffect.
        this.bindValue("rate", fxSet.params5[0].createRangedParam("Rate", 0.05f, 5.0f, 0.05f, false, " Hz", 1, 0.0f, 0));
        this.bindValue("depth", fxSet.params5[1].createScaledItem(1.0f, 10.0f, 0.5f, 0.0f, 0.1f, 1, "Depth", ""));
        this.bindValue("t", fxSet.params5[2].createRangedParam("Delay Time", 0.0f, 50.0f, 0.1f, false, " ms", 1, 0.0f, 0));
        // Uses the shared five-entry list from PhaserTremoloEffect.getWaveformOptions.
        this.bindValue("waveform", fxSet.params5[3].bindInteger(PhaserTremoloEffect.getWaveformOptions()));
        // Feedback here can go negative (-100 to 100 %), unlike ModDelayEffect, which starts at 0.
        this.bindValue("fbk", fxSet.params5[4].createScaledItem(-100.0f, 100.0f, 1.0f, 0.5f, -1.0f, 0, "Feedback", " %"));
        this.bindValue("hfDamp", fxSet.params5[5].bindInfo(new blob.dynamics8.FrequencyParam(500.0f, 20000.0f, 120.0f, "HF Damping")));
        this.bindValue("w", fxSet.params5[6].createRangedParam("Width", 0.0f, 0.7f, 0.1f, false, "", 0, 0.0f, 0));
    }

    @Override
    public final String getName() {
        return "Flanger";
    }

    public FlangerEffect(EffectModule fxSet) {
        super(fxSet);
    }
}
