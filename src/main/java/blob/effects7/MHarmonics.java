/*
 * Describes a four-channel harmonic distortion effect. reset creates one node per module slot and
 * binds on, input gain, harmonics, drive, shape, mix and output gain to it. It then registers the
 * channel container as pages. On and mix are bound under typed keys from ParamKeys, and the rest
 * under plain string names.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.PropertyFactory;
import blob.dsp.CurveParam;
import blob.dynamics2.ParamKeys;
import blob.model.DataModelNode;
import blob.model.TypedContainer;

public final class MHarmonics extends ModuleBase
{
    public static final class HarmonicsChannel extends ParamItem.IndexedItem
    {
        public HarmonicsChannel(int index)
        {
            super(index);
        }
    }

    public MHarmonics(EffectModule module)
    {
        super(module);
    }

    public EffectType getCategory()
    {
        return EffectType.DISTORTION;
    }

    public String getName()
    {
        return "M harmonics";
    }

    public void reset()
    {
        TypedContainer channels = new TypedContainer<>(ParamItem.class);

        for (int i = 0; i < 4; i++)
        {
            DataModelNode channel = new HarmonicsChannel(i);
            EffectBank.ControlSet controls = module.getSlot(i);

            channel.bindTyped(ParamKeys.ON, controls.getControl("on").toggle(1, "On"));
            // The input and output gain curves use the same table, -100, -25, 0, 0 dB, and differ
            // only in their label.
            channel.bindValue("inGain", new PropertyFactory.FloatValueBinding(controls.getControl("inGain"), new CurveParam(new float[]
            {
                -100.0F, -25.0F, 0.0F, 0.0F
            }, " dB", 0, "In Gain", 0.5F)));

            channel.bindValue("harmonics", controls.getControl("harmonics").ranged("Harmonics", 0.0F, 1.0F, 0.1F, false, "", 1, 0.5F, 0));
            channel.bindValue("drive", controls.getControl("drive").ranged("Drive", 10.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
            channel.bindValue("shape", controls.getControl("shape").ranged("Shape", -50.0F, 50.0F, 0.1F, false, " %", 1, 0.5F, 0));
            channel.bindTyped(ParamKeys.MIX, controls.getControl("mix").ranged("Mix", 0.0F, 100.0F, 1.0F, false, " %", 0, 1.0F, 0));
            channel.bindValue("outGain", new PropertyFactory.FloatValueBinding(controls.getControl("outGain"), new CurveParam(new float[]
            {
                -100.0F, -25.0F, 0.0F, 0.0F
            }, " dB", 0, "Out Gain", 0.5F)));

            channels.addContainerChild(channel, false);
        }

        // ParamKeys is imported from the dynamics2 package for ON and MIX. The pages key of the
        // rack3 ParamKeys class must therefore be written fully qualified to avoid the name clash.
        addNamed(channels, blob.rack3.ParamKeys.PAGES);
    }
}
