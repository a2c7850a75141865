/*
 * Describes a stereo voice doubler whose controls all live in module slot 0. reset binds the on
 * switch, rate, mix and gain to the module node itself. It also adds two child nodes, one per
 * side, whose controls are found by appending the side letter to a base name.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.param.curve.FrequencyCurve;
import blob.param.curve.GainCurve;
import blob.param.curve.SteppedCurve;
import blob.dynamics2.ParamKeys;
import blob.model.DataModelNode;
import blob.tree.TreeNode;

public final class VoiceDoubler extends ModuleBase
{
    /**
     * Rate scale where fromLinear multiplies by 0.9 and toLinear divides by 0.9, so each undoes
     * the other; for example, fromLinear(1.0) gives 0.9 and toLinear(0.9) gives 1.0.
     */
    public static final class Scale extends FrequencyCurve
    {
        public float toLinear(float value)
        {
            return value / 0.9F;
        }

        public float fromLinear(float value)
        {
            return value * 0.9F;
        }
    }

    public VoiceDoubler(EffectModule module)
    {
        super(module);
    }

    public EffectType getCategory()
    {
        return EffectType.MODULATION;
    }

    public String getName()
    {
        return "Voice Doubler";
    }

    public void reset()
    {
        EffectBank.ControlSet controls = module.getSlot(0);
        bindTyped(ParamKeys.ON, controls.getControl("active").toggle(1, "On"));

        String[] ids = {"L", "R"};

        for (int i = 0; i < 2; i++)
        {
            String id = ids[i];
            DataModelNode childModel = new DataModelNode();
            TreeNode model = childModel.getModel();
            // Keys are the loop index as text and names are the side letters. The left node
            // therefore has key "0" and name "L" and is bound to controls such as "timeL",
            // "levelL" and "depthL".
            model.key = String.valueOf(i);
            model.name = id;
            childModel.bindValue("time", controls.getControl("time" + id).ranged("Time", 1.3F, 25.6F, 300.0F, true, " ms", 1, 0.5F, 0));
            childModel.bindValue("level", controls.getControl("level" + id).ranged("Level", -40.0F, 10.0F, 0.1F, false, " dB", 1, 0.5F, 0));
            childModel.bindValue("pan", controls.getControl("pan" + id).ranged("Pan", -100.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
            childModel.bindValue("depth", new PropertyFactory.FloatValueBinding(controls.getControl("depth" + id), new GainCurve(new SteppedCurve(0.0F, 30.0F, 0.1F, " %", 1, "Depth", 0.5F), 0.3F)));
            addContainerChild(childModel, false);
        }

        bindValue("rate", new PropertyFactory.FloatValueBinding(controls.getControl("rate"), new Scale()));
        bindTyped(ParamKeys.MIX, controls.getControl("mix").ranged("Mix", 0.0F, 100.0F, 1.0F, false, " %", 0, 1.0F, 0));
        bindTyped(ParamKeys.GAIN, controls.getControl("gain").ranged("Gain", -20.0F, 20.0F, 0.1F, false, " dB", 1, 1.0F, 0));
    }
}
