/*
 * Rotary effect. Its reset binds slider positions 0 to 7 as rate, depth, acceleration, high and
 * low rates, HF damping, speed and width.
 */
package blob.effect3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;

public final class RotaryEffect extends FxBase {
    @Override
    public final EffectType getCategory() {
        return EffectType.MODULATION;
    }

    @Override
    public final void reset() {
        EffectSet fxSet = (EffectSet)this.module;
        // Bound under key "modDepth" with label "Rate", over 0 to 1.
        this.bindValue("modDepth", fxSet.params5[0].createRangedParam("Rate", 0.0f, 1.0f, 0.05f, false, " Hz", 1, 0.0f, 0));
        // The depth floor is 0 here, against 1 in the other depth sliders.
        this.bindValue("depth", fxSet.params5[1].createScaledItem(0.0f, 10.0f, 0.5f, 0.0f, 0.0f, 1, "Depth", ""));
        this.bindValue("acceleration", fxSet.params5[2].createRangedParam("Acceleration", 0.25f, 0.75f, 0.1f, false, "", 1, 0.0f, 0));
        this.bindValue("rateHigh", fxSet.params5[3].createRangedParam("Rate High", 0.1f, 10.0f, 0.1f, false, " Hz", 1, 0.0f, 0));
        this.bindValue("rateLow", fxSet.params5[4].createRangedParam("Rate Low", 0.1f, 10.0f, 0.1f, false, " Hz", 1, 0.0f, 0));
        this.bindValue("hfDamp", fxSet.params5[5].bindInfo(new blob.dynamics8.FrequencyParam(500.0f, 20000.0f, 120.0f, "HF Damping")));
        this.bindValue("speed", fxSet.params5[6].createRangedParam("Speed", 0.0f, 1.0f, 0.2f, false, "", 1, 0.0f, 0));
        this.bindValue("w", fxSet.params5[7].createRangedParam("Width", 0.0f, 0.7f, 0.1f, false, "", 0, 0.0f, 0));
    }

    @Override
    public final String getName() {
        return "Rotary";
    }

    public RotaryEffect(EffectModule fxSet) {
        super(fxSet);
    }
}
