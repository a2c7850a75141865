/*
 * Provides a parametric EQ effect that reuses the bank's existing processors rather than building
 * new bands. reset names the processors by position and groups them under PAGES. setControl passes
 * a value on to the processor at the given index.
 */
package blob.geq;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.effects.EffectBank;
import blob.model.DataModelLeaf;
import blob.model.TypedContainer;
import blob.rack3.ParamKeys;

public final class Peq extends Effect<EffectBank>
{
    public Peq(EffectModule module)
    {
        // The module is cast to EffectBank, so any other EffectModule throws ClassCastException
        // here.
        super((EffectBank) module);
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
        for(int i = 0; i < module.processors.length; i++)
        {
            DataModelLeaf processor = module.processors[i];
            // Renames the shared processor objects themselves, so processor 0 becomes "A" wherever
            // else it is used.
            processor.getModel().name = String.valueOf((char) ('A' + i));
            leaf.addContainerChild(processor, false);
        }
        addNamed(leaf, ParamKeys.PAGES);
    }

    @Override
    public final void setControl(int index, Object value)
    {
        // No range check is done: an index outside processors throws
        // ArrayIndexOutOfBoundsException.
        module.processors[index].applyAll(value);
    }

    @Override
    public final String getName()
    {
        return "PEQ";
    }
}
