/*
 * Binds the controls shared by every sweep filter variant when reset runs. These are an enable
 * switch, a five-way sweep type, upper and lower frequency, Q and gain, and an attack value, all
 * from params5. Subclasses call this reset first and then bind their own entries above 8, except
 * 13, which is used here for attack.
 */
package blob.effect3;

import blob.param.DepthParam;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics8.FrequencyParam;
import blob.dynamics8.GainScaleParam;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.controls3.SliderParam;

public abstract class SweepFilterBase extends FxBase
{
    @Override
    public final EffectType getCategory()
    {
        return EffectType.FILTER;
    }

    @Override
    public void reset()
    {
        EffectSet   module = (EffectSet) this.module;
        SliderParam param;

        // Entry 0 is the enable switch; entry 1 is not bound here.
        this.bindValue("enable", module.params5[0].wrapState(null, 1));

        param = module.params5[2];
        // The sweep type offers LPF, HPF, PEQ, Shelf and Bandpass.
        this.bindValue("sweepType", param.bindInteger(new SteppedSlider("Sweep Type", new Option[] {new Option("LPF", 0, 0), new Option("HPF", 1, 1), new Option("PEQ", 2, 2), new Option("Shelf", 3, 3), new Option("Bandpass", 4, 8)})));

        param = module.params5[3];
        // Upper controls use entries 3, 5 and 7, and lower controls use 4, 6 and 8, so the two
        // sets alternate in the array.
        this.bindValue("upperFreq", param.bindInfo(new FrequencyParam("Upper Freq")));

        param = module.params5[5];
        this.bindValue("upperQ", param.bindInfo(new DepthParam("Upper Q")));

        param = module.params5[7];
        this.bindValue("upperGain", param.bindInfo(new GainScaleParam("Upper Gain")));

        param = module.params5[4];
        this.bindValue("lowerFreq", param.bindInfo(new FrequencyParam("Lower Freq")));

        param = module.params5[6];
        this.bindValue("lowerQ", param.bindInfo(new DepthParam("Lower Q")));

        param = module.params5[8];
        this.bindValue("lowerGain", param.bindInfo(new GainScaleParam("Lower Gain")));

        // Attack runs from 0 to 1 ms in 0.05 steps and is bound under the ATTACK key, not by name.
        FloatValueBinding attack = module.params5[13].createRangedParam("Attack", 0f, 1f, 0.05f, false, " ms", 1, 0f, 0);
        this.bindTyped(((ParamKeys.CompressorKeys) null).ATTACK, attack);
    }

    public SweepFilterBase(EffectModule core)
    {
        super(core);
    }
}
