/*
 * Defines a dynamics module whose reset builds four indexed wave items and registers them as a
 * page container. Each item is bound to one control slot of the effect bank. getName and
 * getCategory give the fixed title and the DYNAMICS category.
 */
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
        // The container takes ParamItem children. Items are added in loop order, so child i maps
        // to control slot i, and paramSets must supply slots 0 to 3.
        TypedContainer wave = new TypedContainer(ParamItem.class);

        for (int i = 0; i < 4; i++) {
            ContainerNode item = new WaveItem(i);
            EffectBank.ControlSet proxy = this.paramSets.getSlot(i);
            item.bindTyped(ParamKeys.ON, proxy.getControl("active").toggle(1, ""));
            item.bindTyped(ParamKeys.CompressorKeys.ATTACK, proxy.getControl("attack").ranged("Attack", -100.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
            // The HOLD key is fed from the bank's "sustain" control, not from a control named
            // "hold".
            item.bindTyped(ParamKeys.CompressorKeys.HOLD, proxy.getControl("sustain").ranged("Hold", -100.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
            item.bindTyped(ParamKeys.GAIN, proxy.getControl("gain").ranged("Gain", -24.0F, 24.0F, 0.1F, false, "", 1, 0.5F, 0));
            // Mix is the only control here with a 0 to 100 range, and it passes 1.0 where the
            // other ranged controls pass 0.5.
            item.bindTyped(ParamKeys.MIX, proxy.getControl("mix").ranged("Mix", 0.0F, 100.0F, 1.0F, false, " %", 0, 1.0F, 0));
            wave.addContainerChild(item, false);
        }

        addNamed(wave, blob.rack3.ParamKeys.PAGES);
    }
}
