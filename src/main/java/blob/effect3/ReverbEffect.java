/*
 * Base for all reverbs. reset binds slider positions 1 to 12 of the owning EffectSet. The Decay
 * limits come from the abstract getRange, so subclasses only supply a range and a name.
 * GatedReverb extends reset with position 13.
 */
package blob.effect3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;

public abstract class ReverbEffect extends FxBase {
    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public void reset() {
        // Position 0 is not bound by the reverbs.
        EffectSet fxSet = (EffectSet)this.module;
        this.bindValue("pDly", fxSet.params5[1].createRangedParam("Predelay", 0.0f, 300.0f, 1.0f, false, " ms", 0, 0.0f, 0));
        float[] range = this.getRange();
        // Reads getRange()[0] and [1] as the Decay bounds. For PlateReverb, {1, 3} gives 1 to 3 s
        // in 0.05 steps.
        this.bindValue("decay", fxSet.params5[2].createRangedParam("Decay", range[0], range[1], 0.05f, false, " s", 1, 0.0f, 0));
        this.bindValue("diff", fxSet.params5[3].createRangedParam("Diffusion", 0.0f, 10.0f, 0.1f, false, "", 0, 0.0f, 0));
        this.bindValue("hfDamp", fxSet.params5[4].bindInfo(new blob.dynamics8.FrequencyParam(500.0f, 20000.0f, 120.0f, "HF Damping")));
        this.bindValue("lfRolloff", fxSet.params5[5].bindInfo(new blob.dynamics8.FrequencyParam(500.0f, 20000.0f, 120.0f, "LF Rolloff")));
        // The three dB sliders are symmetric around 0, unlike the other ranges.
        this.bindValue("lrBassBoost", fxSet.params5[6].createRangedParam("LR Bass Boost", -15.0f, 15.0f, 0.1f, false, " dB", 1, 0.5f, 0));
        this.bindValue("erLevel", fxSet.params5[7].createRangedParam("ER Level", -12.0f, 12.0f, 0.1f, false, " dB", 1, 0.5f, 0));
        this.bindValue("lrLevel", fxSet.params5[8].createRangedParam("LR Level", -12.0f, 12.0f, 0.1f, false, " dB", 1, 0.5f, 0));
        this.bindValue("modDepth", fxSet.params5[9].createRangedParam("Mod Depth", 0.0f, 1.0f, 0.1f, false, "", 1, 0.0f, 0));
        this.bindValue("erRolloff", fxSet.params5[10].bindInfo(new blob.dynamics8.FrequencyParam(500.0f, 20000.0f, 120.0f, "ER Rolloff")));
        this.bindValue("modRate", fxSet.params5[11].createRangedParam("Mod Rate", 0.0f, 20.0f, 0.1f, false, " Hz", 1, 0.0f, 0));
        this.bindValue("lfDamping", fxSet.params5[12].bindInfo(new blob.dynamics8.FrequencyParam("LF Damping")));
    }

    /**
     * Must return at least two elements; reset uses the first as the lower Decay bound and the
     * second as the upper.
     */
    public abstract float[] getRange();

    public ReverbEffect(EffectModule fxSet) {
        super(fxSet);
    }
}
