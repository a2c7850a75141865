/*
 * Mono chorus. Its reset binds slider positions 0 to 5 as rate, depth, delay time, waveform, voice
 * count and HF damping; position 6 is left unbound.
 */
package blob.effect3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public class MonoChorusEffect extends FxBase {
    @Override
    public final EffectType getCategory() {
        return EffectType.MODULATION;
    }

    @Override
    public final void reset() {
        EffectSet fxSet = (EffectSet)this.module;
        this.bindValue("rate", fxSet.params5[0].createRangedParam("Rate", 0.05f, 5.0f, 0.05f, false, " Hz", 1, 0.0f, 0));
        this.bindValue("depth", fxSet.params5[1].createScaledItem(1.0f, 10.0f, 0.5f, 0.0f, 0.1f, 1, "Depth", ""));
        this.bindValue("delayTime", fxSet.params5[2].createRangedParam("Delay Time", 0.0f, 50.0f, 0.1f, false, " ms", 1, 0.0f, 0));
        this.bindValue("waveform", fxSet.params5[3].bindInteger(PhaserTremoloEffect.getWaveformOptions()));
        // Position 4 is bound as a two-option stepped slider, where FlangerEffect and
        // ModDelayEffect keep feedback at this position.
        this.bindValue("voices", fxSet.params5[4].bindInteger(new SteppedSlider("2 Voices", new Option[]{new Option("One", 0, 1), new Option("Two", 1, 3)})));
        this.bindValue("hfDamp", fxSet.params5[5].bindInfo(new blob.dynamics8.FrequencyParam(500.0f, 20000.0f, 120.0f, "HF Damping")));
    }

    @Override
    public String getName() {
        return "Mono Chorus";
    }

    public MonoChorusEffect(EffectModule fxSet) {
        super(fxSet);
    }
}
