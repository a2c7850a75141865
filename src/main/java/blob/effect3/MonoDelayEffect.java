/*
 * Mono delay. It binds only slider positions 1, 3 and 4 (delay time, feedback, HF damping) and
 * fixes GAIN_TARGET to false.
 */
package blob.effect3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.pref.ValueHolder;
import blob.rack3.ParamKeys;

public class MonoDelayEffect extends FxBase {
    @Override
    public final EffectType getCategory() {
        return EffectType.DELAY;
    }

    @Override
    public final void reset() {
        EffectSet fxSet = (EffectSet)this.module;
        // Position 1 is used here, while the modulation effects keep rate at position 0.
        this.bindValue("t", fxSet.params5[1].createRangedParam("Delay Time", 10.0f, 1600.0f, 4.0f, false, " ms", 0, 0.0f, 3));
        this.bindValue("fbk", fxSet.params5[3].createRangedParam("Feedback", 0.0f, 100.0f, 1.0f, false, " %", 0, 0.0f, 0));
        this.bindValue("hfDamp", fxSet.params5[4].bindInfo(new blob.dynamics8.FrequencyParam(500.0f, 20000.0f, 120.0f, "HF Damping")));
        this.bindTyped(ParamKeys.GAIN_TARGET, new ValueHolder<Boolean>(false));
    }

    @Override
    public String getName() {
        return "Mono Delay";
    }

    public MonoDelayEffect(EffectModule fxSet) {
        super(fxSet);
    }
}
