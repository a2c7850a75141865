/*
 * Provides a graphic-EQ effect on an EffectBank. Its band count is fixed when it is constructed.
 * On reset it builds one band per slot of the module, names the bands A, B, C and so on, and links
 * each band's enabled, bypass and level state to that slot. It then adds all the bands as one
 * container under the PAGES key.
 */
package blob.geq;

import blob.binding.Effect;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.NotBinding;
import blob.effects.EffectBank;
import blob.channel11.GraphicEq;
import blob.model.TypedContainer;
import blob.rack3.ParamKeys;

public class Geq31 extends Effect<EffectBank>
{
    /**
     * Filled only by reset, so every entry is null until reset has run.
     */
    public final blob.eqrack.Geq31.Geq31Band[] bands;

    public Geq31(EffectBank effectBank, int count)
    {
        super(effectBank);
        // count sets how many bands reset creates, and reset reads module.slots[i] for each of
        // them, so the module must have at least count slots.
        bands = new blob.eqrack.Geq31.Geq31Band[count];
    }

    @Override
    public final boolean isRoutable()
    {
        return true;
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.EQ;
    }

    @Override
    public final void reset()
    {
        final TypedContainer<ParamItem> leaf = new TypedContainer<ParamItem>(ParamItem.class);
        for(int i = 0; i < bands.length; i++)
        {
            // The band at position i is tied to slot i, so the slot order sets the band order.
            EffectBank.SlotGroup slot = module.slots[i];
            blob.eqrack.Geq31.Geq31Band geq31Band = new blob.eqrack.Geq31.Geq31Band();
            // Each band is named by its position: band 0 is "A" and band 2 is "C".
            geq31Band.getModel().name = String.valueOf((char) ('A' + i));
            // BYPASS is the inverse of the slot's enabled flag, so a disabled slot reads as
            // bypassed.
            geq31Band.bindTyped(ParamKeys.BYPASS, new NotBinding(slot.enabled));
            geq31Band.setEnabled(slot.enabled);
            geq31Band.setLevels(slot.items);
            // The assignment replaces any band from an earlier reset, and the same object is also
            // added to the container.
            leaf.addContainerChild(bands[i] = geq31Band, false);
        }
        addNamed(leaf, ParamKeys.PAGES);
    }

    @Override
    public String getName()
    {
        return "31 GEQ";
    }
}
