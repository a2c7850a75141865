/*
 * Assembles a dual compressor from two UltimoComp instances sharing one EqBandBase module. Each is
 * built with its own parameter offset and stage index, renamed through its model, reset so it
 * binds its controls, and added as a page under PAGES. The effect itself binds no controls, only
 * the page container.
 */
package blob.effects5;

import static blob.rack3.ParamKeys.PAGES;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.model.TypedContainer;

public final class DualUltimoComp
    extends FxBase
{
    public DualUltimoComp( final EffectModule module )
    {
        super( module );
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.DYNAMICS;
    }

    @Override
    public final String getName()
    {
        return "Dual Ultimo Comp";
    }

    @Override
    public final String getSubtitle()
    {
        return "wing_fx_76la_sm";
    }

    @Override
    public final void reset()
    {
        final TypedContainer<ParamItem> pages = new TypedContainer<ParamItem>( ParamItem.class );
        final EqBandBase module = (EqBandBase) this.module;

        // slot A uses parameters 0-5 and automation source 0, slot B parameters 6-11 and source 1
        final UltimoComp slotA = new UltimoComp( module, 0, 0 );
        slotA.getModel().name = "A";
        // reset must run on each slot here, since UltimoComp fetches its stage and binds its six
        // controls only inside reset.
        slotA.reset();
        pages.addContainerChild( slotA, false );

        final UltimoComp slotB = new UltimoComp( module, 6, 1 );
        slotB.getModel().name = "B";
        slotB.reset();
        pages.addContainerChild( slotB, false );

        this.addNamed( pages, PAGES );
    }
}
