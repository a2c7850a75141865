/*
 * Builds the parameter layout of a two-voice pitch effect over an EqBandBase module. reset creates
 * slots A and B and binds five controls in each from the module's bandParams. It collects both
 * slots in a container registered under PAGES, then binds two more controls directly on the
 * effect. reset casts the module, so it must be an EqBandBase.
 */
package blob.effects5;

import static blob.rack3.ParamKeys.PAGES;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.model.TypedContainer;

public final class DualPitchShifter
    extends FxBase
{
    /**
     * Named page holding one voice's controls; it adds nothing to NamedItem beyond the name given
     * at construction.
     */
    public static final class Slot
        extends ParamItem.NamedItem
    {
        public Slot( final String name )
        {
            super( name );
        }
    }

    public DualPitchShifter( final EffectModule module )
    {
        super( module );
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.PITCH;
    }

    @Override
    public final String getName()
    {
        return "Dual Pitch Shifter";
    }

    @Override
    public final String getSubtitle()
    {
        return "xm32_fx_59";
    }

    @Override
    public final void reset()
    {
        // The slots and the page container are local, so each call to reset builds them afresh.
        final Slot[] slots = new Slot[] { new Slot( "A" ), new Slot( "B" ) };
        final TypedContainer<ParamItem> pages = new TypedContainer<ParamItem>( ParamItem.class );
        final EqBandBase module = (EqBandBase) this.module;

        // each slot reads its own block of 6 parameters; index 5 and 11 hold the shared ones
        for( int i = 0; i < 2; i++ )
        {
            final Slot slot = slots[ i ];

            {
                // For slot B (i = 1) the five bindings read indexes 6 to 10, so neither block
                // touches index 5, which the effect binds itself below.
                slot.bindValue ( "semi", module.bandParams[ i * 6 + 0 ].createRangedParam( "Semi", -12f, 12f, 1f, false, "", 0, 0f, 0 ) );
                slot.bindValue ( "cents", module.bandParams[ i * 6 + 1 ].createRangedParam( "Cents", -50f, 50f, 1f, false, "", 0, 0f, 0 ) );
                slot.bindValue ( "delay", module.bandParams[ i * 6 + 2 ].createRangedParam( "Delay", 1f, 500f, 100f, true, " ms", 1, 0f, 0 ) );
                slot.bindValue ( "gain", module.bandParams[ i * 6 + 3 ].percentParam( 2f, "Gain" ) );
                slot.bindValue ( "pan", module.bandParams[ i * 6 + 4 ].createRangedParam( "Pan", -100f, 100f, 5f, false, " %", 0, 0f, 0 ) );
            }

            pages.addContainerChild( slot, false );
        }

        // Pages are registered first; mix and hi-cut follow on the effect itself rather than on
        // either slot.
        this.addNamed( pages, PAGES );

        this.bindValue ( "mix", module.bandParams[ 5 ].percentParam( 2f, "Mix" ) );
        this.bindValue ( "hi", module.bandParams[ 5 + 6 ].createRangedParam( "Hi-Cut", 2f, 20f, 50f, true, " kHz", 1, 0f, 0 ) );
    }
}
