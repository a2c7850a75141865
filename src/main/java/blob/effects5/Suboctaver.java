/*
 * Lays out a two-channel sub-octave effect. The constructor creates slots A and B once. Each reset
 * binds five controls per slot from consecutive bandParams blocks and registers the slots as pages
 * under PAGES. Each slot also keeps its Active toggle in a field, so code holding the slot can
 * read it directly.
 */
package blob.effects5;

import static blob.rack3.ParamKeys.PAGES;

import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.ak.ChoiceLabels;
import blob.model.TypedContainer;

public final class Suboctaver
    extends FxBase
{
    public static final class Slot
        extends ParamItem.NamedItem
    {
        public Slot( final String name )
        {
            super( name );
        }

        /**
         * Set by reset from the binding of the block's first parameter; null until reset runs.
         */
        public blob.binding7.Slot<Boolean> active;
    }

    /**
     * Unlike the other dual effects here, the slots outlive reset: a second reset rebinds the same
     * two objects into a new container.
     */
    public final Slot[] slots;

    public Suboctaver( final EqBandBase module )
    {
        super( module );
        this.slots = new Slot[] { new Slot( "A" ), new Slot( "B" ) };
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.MISC;
    }

    @Override
    public final String getName()
    {
        return "Suboctaver";
    }

    @Override
    public final String getSubtitle()
    {
        return "xm32_fx_20";
    }

    @Override
    public final void reset()
    {
        final TypedContainer<ParamItem> pages = new TypedContainer<ParamItem>( ParamItem.class );

        for( int i = 0; i < slots.length; i++ )
        {
            final Slot slot = slots[ i ];
            final EqBandBase module = (EqBandBase) this.module;
            // each slot reads its own block of 5 parameters
            final int offset = i * 5;

            // The assignment inside the call stores the toggle in the slot field and binds it in
            // one step; with offset 5, slot B's toggle comes from index 5.
            slot.bindValue ( "active", slot.active = module.bandParams[ offset + 0 ].createToggle( 1, "Active" ) );
            slot.bindValue ( "range", module.bandParams[ offset + 1 ].createSelectEffect( "Range", ChoiceLabels.bandLabels , 0) );
            slot.bindValue ( "dry", module.bandParams[ offset + 2 ].percentParam( 2f, "Dry" ) );
            slot.bindValue ( "oct1", module.bandParams[ offset + 3 ].percentParam( 2f, "Octave -1" ) );
            slot.bindValue ( "oct2", module.bandParams[ offset + 4 ].percentParam( 2f, "Octave -2" ) );

            pages.addContainerChild( slot, false );
        }

        this.addNamed( pages, PAGES );
    }
}
