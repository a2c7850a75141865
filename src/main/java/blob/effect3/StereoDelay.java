/*
 * Binds the controls of a two-tap delay in the DELAY category when reset runs. It uses params5
 * entries 1 to 4 for the two delay times, feedback and HF damping. A DelayParam links the two
 * delay times and supplies the "link" and "factor" values. A local, unsaved flag named "Global
 * Tap" is bound under GAIN_TARGET.
 */
package blob.effect3;

import blob.effects4.FxBase;
import blob.binding.DelayParam;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics8.FrequencyParam;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.pref.ValueHolder;
import blob.rack3.ParamKeys;

public class StereoDelay extends FxBase
{
    @Override
    public final EffectType getCategory()
    {
        return EffectType.DELAY;
    }

    @Override
    public final void reset()
    {
        EffectSet module = (EffectSet) this.module;

        // delay 1
        FloatValueBinding delayT1 = module.params5[1].createRangedParam("Delay 1", 10f, 1600f, 4f, false, " ms", 0, 0f, 3);

        this.bindValue("delayL", delayT1);

        // delay 2
        FloatValueBinding delayT2 = module.params5[2].createRangedParam("Delay 2", 10f, 1600f, 4f, false, " ms", 0, 0f, 1);

        this.bindValue("delayR", delayT2);

        // feedback
        this.bindValue("fbk", module.params5[3].createRangedParam("Feedback", 0f, 100f, 1f, false, " %", 0, 0f, 0));

        // HF damping
        this.bindValue("hfDamp", module.params5[4].bindInfo(new FrequencyParam(500f, 20000f, 120f, "HF Damping")));

        // Linked controls
        DelayParam linked = new DelayParam(delayT1, delayT2);

        // Binding returns an entry whose display name is then set directly.
        this.bindValue("link", linked.value).name = "Link";

        this.bindValue("factor", linked.division);

        // This flag is held in memory, starts false, and has no params5 entry behind it.
        this.bindTyped(ParamKeys.GAIN_TARGET, new ValueHolder<Boolean>(Boolean.FALSE)).name = "Global Tap";
    }

    /**
     * Not final, so subclasses can rename the effect.
     */
    @Override
    public String getName()
    {
        return "Stereo Delay";
    }

    public StereoDelay(EffectModule core)
    {
        super(core);
    }
}
