package blob.effects7;

import blob.model.ContainerNode;
import blob.model.TypedContainer;
import blob.effects7.EffectBank;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.dynamics2.ParamKeys;

public final class WaveDesigner
    extends ModuleBase
{
    /**
     * Item identified by a 0-based index.
     */
    public static final class WaveItem extends ParamItem.IndexedItem
    {
        public WaveItem(int id)
        {
            super(id);
        }
    }

    @Override
    public String getName()
    {
        return "Wave Designer";
    }

    @Override
    public EffectType getCategory()
    {
        return EffectType.DYNAMICS;
    }

    public WaveDesigner(EffectBank bank)
    {
        super(bank);
    }

    @Override
    public void reset()
    {
        TypedContainer wave = new TypedContainer(ParamItem.class);

        for (int i = 0; i < 4; i++) {
            ContainerNode item = new WaveItem(i);
            ControlSets.ControlSet proxy = this.paramSets.getSlot(i);
            item.bind(ParamKeys.ON, proxy.getControl("active").switchParam(1, ""));
            item.bind(ParamKeys.CompressorKeys.ATTACK, proxy.getControl("attack").floatParam("Attack", -100.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
            item.bind(ParamKeys.CompressorKeys.HOLD, proxy.getControl("sustain").floatParam("Hold", -100.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
            item.bind(ParamKeys.GAIN, proxy.getControl("gain").floatParam("Gain", -24.0F, 24.0F, 0.1F, false, "", 1, 0.5F, 0));
            item.bind(ParamKeys.MIX, proxy.getControl("").floatParam("Mix", 0.0F, 100.0F, 1.0F, false, " %", 0, 1.0F, 0));
            wave.addContainerChild(item, false);
        }

        addNamed(wave, blob.rack3.ParamKeys.PAGES);
    }
}
