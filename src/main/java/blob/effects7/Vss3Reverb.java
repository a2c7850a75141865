/*
 * Describes a single-slot reverb that binds early and reverb levels, both delays, high decay and
 * decay time from module slot 0 onto the module node. Levels and decay go through CurveParam
 * tables rather than linear ranges.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.dsp.CurveParam;

public final class Vss3Reverb extends ModuleBase
{
    /**
     * Level table shared with Vss4Reverb: values are 30 dB apart below -40 dB and 5 dB apart from
     * -40 dB to 0 dB, with 0 dB listed twice at the end.
     */
    public static final float[] dbLevels =
    {
        -100.0F, -70.0F, -40.0F, -35.0F, -30.0F, -25.0F, -20.0F, -15.0F, -10.0F, -5.0F, 0.0F, 0.0F
    };

    public Vss3Reverb(EffectModule module)
    {
        super(module);
    }

    public EffectType getCategory()
    {
        return EffectType.REVERB;
    }

    public String getName()
    {
        return "VSS3";
    }

    public void reset()
    {
        EffectBank.ControlSet controls = module.getSlot(0);

        bindValue("earlyLvl", new PropertyFactory.FloatValueBinding(controls.getControl("earlyLevel"), new CurveParam(dbLevels, " dB", 0, "Early Level", 0.5F)));
        bindValue("revLvl", new PropertyFactory.FloatValueBinding(controls.getControl("reverbLevel"), new CurveParam(dbLevels, " dB", 0, "Rev. Level", 0.5F)));
        bindValue("earlyDelay", controls.getControl("earlyDelay").ranged("Early Delay", 0.0F, 100.0F, 1.0F, false, " ms", 0, 0.0F, 0));
        bindValue("revDelay", controls.getControl("reverbDelay").ranged("Rev. Delay", 0.0F, 200.0F, 1.0F, false, " ms", 0, 0.0F, 0));
        bindValue("hiDecay", controls.getControl("hiDecay").ranged("High Decay", 0.1F, 2.5F, 0.01F, false, "", 2, 0.0F, 0));
        // Decay table steps by 0.2 s from 0.1 to 0.9 s, then by 2 s from 2 to 20 s.
        bindValue("decay", new PropertyFactory.FloatValueBinding(controls.getControl("decay"), new CurveParam(new float[]
        {
                0.1F, 0.3F, 0.5F, 0.7F, 0.9F, 2.0F, 4.0F, 6.0F, 8.0F, 10.0F, 12.0F, 14.0F, 16.0F, 18.0F, 20.0F, 20.0F
        }, " s", 2, "Decay", 0.5F)));
    }
}
