/*
 * Modulated delay. It binds the same positions 0 to 6 as FlangerEffect, but with a much longer
 * delay time and a feedback floor of 0.
 */
package blob.effect3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.pref.ValueHolder;
import blob.rack3.ParamKeys;

public final class ModDelayEffect extends FxBase {
    @Override
    public final EffectType getCategory() {
        return EffectType.DELAY;
    }

    @Override
    public final void reset() {
        EffectSet fxSet = (EffectSet)this.module;
        this.bindValue("rate", fxSet.params5[0].createRangedParam("Rate", 0.05f, 5.0f, 0.05f, false, " Hz", 1, 0.0f, 0));
        this.bindValue("depth", fxSet.params5[1].createScaledItem(1.0f, 10.0f, 0.5f, 0.0f, 0.1f, 1, "Depth", ""));
        // Delay Time is 60 to 1600 ms here, against 0 to 50 ms in FlangerEffect.
        this.bindValue("t", fxSet.params5[2].createRangedParam("Delay Time", 60.0f, 1600.0f, 0.1f, false, " ms", 1, 0.0f, 3));
        this.bindValue("waveform", fxSet.params5[3].bindInteger(PhaserTremoloEffect.getWaveformOptions()));
        this.bindValue("fbk", fxSet.params5[4].createScaledItem(0.0f, 100.0f, 1.0f, 0.5f, 0.0f, 0, "Feedback", " %"));
        this.bindValue("hfDamp", fxSet.params5[5].bindInfo(new blob.dynamics8.FrequencyParam(500.0f, 20000.0f, 120.0f, "HF Damping")));
        this.bindValue("w", fxSet.params5[6].createRangedParam("Width", 0.0f, 0.7f, 0.1f, false, "", 0, 0.0f, 0));
        // GAIN_TARGET is bound to a fixed holder set to false, not to any stored slider.
        this.bindTyped(ParamKeys.GAIN_TARGET, new ValueHolder<Boolean>(false));
    }

    @Override
    public final String getName() {
        return "Mod Delay";
    }

    public ModDelayEffect(EffectModule fxSet) {
        super(fxSet);
    }
}
