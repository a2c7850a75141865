/*
 * Lays out a two-channel equaliser with boost and attenuation controls. reset creates slots A and
 * B, binds eleven controls per slot from consecutive bandParams blocks, and registers the slots as
 * pages under PAGES. The controls are of three kinds: on/off toggles, numeric ranges, and
 * selections from fixed label arrays.
 */
package blob.effects5;

import static blob.rack3.ParamKeys.PAGES;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.model.TypedContainer;

public final class DualXtecEq1
    extends FxBase
{
    /**
     * Page type for one channel; it carries only its name.
     */
    public static final class Slot
        extends ParamItem.NamedItem
    {
        public Slot( final String name )
        {
            super( name );
        }
    }

    public DualXtecEq1( final EffectModule module )
    {
        super( module );
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.EQ;
    }

    @Override
    public final String getName()
    {
        return "Dual Xtec EQ1";
    }

    @Override
    public final String getSubtitle()
    {
        return "xm32_fx_33";
    }

    @Override
    public final void reset()
    {
        final Slot[] slots = new Slot[] { new Slot( "A" ), new Slot( "B" ) };
        final TypedContainer<ParamItem> pages = new TypedContainer<ParamItem>( ParamItem.class );

        for( int i = 0; i < 2; i++ )
        {
            final Slot slot = slots[ i ];
            final EqBandBase module = (EqBandBase) this.module;
            // each slot reads its own block of 11 parameters
            final int offset = i * 11;

            // Slot B reads indexes 11 to 21, so the module needs at least 22 band parameters; a
            // shorter array throws ArrayIndexOutOfBoundsException during reset.
            slot.bindValue ( "active", module.bandParams[ offset + 0 ].createToggle( 1, "Active" ) );
            slot.bindValue ( "gain", module.bandParams[ offset + 1 ].createRangedParam( "Gain", -12f, 12f, 0.5f, false, " dB", 1, 0f, 0 ) );
            slot.bindValue ( "loboost", module.bandParams[ offset + 2 ].createRangedParam( "Lo Boost", 0f, 10f, 0.1f, false, "", 1, 0f, 0 ) );
            // The Lo Freq labels are a fixed four-entry list built anew on each reset; Hi Freq and
            // Att Select below use seven and three entries.
            slot.bindValue ( "lofreq", module.bandParams[ offset + 3 ].createSelectEffect( "Lo Freq", new String[] { "20", "30", "60", "100" } , 0) );
            slot.bindValue ( "loatt", module.bandParams[ offset + 4 ].createRangedParam( "Lo Att", 0f, 10f, 0.1f, false, "", 1, 0f, 0 ) );
            slot.bindValue ( "hiwidth", module.bandParams[ offset + 5 ].createRangedParam( "Hi Width", 0f, 10f, 0.1f, false, "", 1, 0f, 0 ) );
            slot.bindValue ( "hiboost", module.bandParams[ offset + 6 ].createRangedParam( "Hi Boost", 0f, 10f, 0.1f, false, "", 1, 0f, 0 ) );
            slot.bindValue ( "hifreq", module.bandParams[ offset + 7 ].createSelectEffect( "Hi Freq", new String[] { "3k", "4k", "5k", "8k", "10k", "12k", "16k" } , 0) );
            slot.bindValue ( "hiatt", module.bandParams[ offset + 8 ].createRangedParam( "Hi Att", 0f, 10f, 0.1f, false, "", 1, 0f, 0 ) );
            slot.bindValue ( "attselect", module.bandParams[ offset + 9 ].createSelectEffect( "Att Select", new String[] { "5k", "10k", "20k" } , 0) );
            // Active and Transformer bracket each block, so the first and last of a slot's eleven
            // indexes are both toggles.
            slot.bindValue ( "transformer", module.bandParams[ offset + 10 ].createToggle( 1, "Transformer" ) );

            // Slots join the container in loop order, A then B.
            pages.addContainerChild( slot, false );
        }

        this.addNamed( pages, PAGES );
    }
}
