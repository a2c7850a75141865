/*
 * Describes a two-channel delay effect for the UI model. reset builds one parameter node per
 * channel from the module's matching control slot and binds each control under a fixed key with
 * its label, range and unit. The channel nodes are collected in a container that is registered
 * under the pages key. The two gain controls use scale objects built with a 6.0 ceiling instead of
 * plain ranges.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.PropertyFactory;
import blob.model.DataModelNode;
import blob.model.TypedContainer;
import blob.rack3.ParamKeys;

public final class LostInEcho extends ModuleBase
{
    public static final class EchoChannel extends ParamItem.IndexedItem
    {
        public EchoChannel(int index)
        {
            super(index);
        }
    }

    public LostInEcho(EffectModule module)
    {
        super(module);
    }

    public EffectType getCategory()
    {
        return EffectType.DELAY;
    }

    public String getName()
    {
        return "Lost in Echo";
    }

    public void reset()
    {
        TypedContainer channels = new TypedContainer<>(ParamItem.class);

        // Channel index i is also the slot index, so channel 0 reads its controls from slot 0 and
        // channel 1 from slot 1.
        for (int i = 0; i < 2; i++)
        {
            DataModelNode channel = new EchoChannel(i);
            EffectBank.ControlSet controls = module.getSlot(i);
            // Input and output gain go through FloatValueBinding with a scale object instead of
            // ranged(), so their display comes from InputParameter and OutputGain, both given 6.0
            // as ceiling.
            channel.bindValue("inGain", new PropertyFactory.FloatValueBinding(controls.getControl("input"), new InputParameter(6.0F)));
            channel.bindValue("outGain", new PropertyFactory.FloatValueBinding(controls.getControl("output"), new OutputGain(6.0F)));
            channel.bindValue("t", controls.getControl("time").ranged("Time", 1.0F, 2000.0F, 1.0F, false, " ms", 0, 0.3F, 3));
            channel.bindValue("globalTap", controls.getControl("useGlobalTap").toggle(1, "Global tap"));
            channel.bindValue("sustain", controls.getControl("sustain").ranged("Sustain", 0.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
            channel.bindValue("drive", controls.getControl("drive").ranged("Drive", 0.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
            channel.bindValue("flutter", controls.getControl("flutter").ranged("Flutter", 0.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
            channel.bindValue("mix", controls.getControl("mix").ranged("Mix", 0.0F, 100.0F, 1.0F, false, " %", 0, 1.0F, 0));
            channel.bindValue("on", controls.getControl("on").toggle(1, "On"));
            channels.addContainerChild(channel, false);
        }

        addNamed(channels, ParamKeys.PAGES);
    }
}
