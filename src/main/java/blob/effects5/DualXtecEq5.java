/*
 * Lays out a second two-channel equaliser variant. reset creates slots A and B, binds nine
 * controls per slot from consecutive bandParams blocks, and registers them as pages under PAGES.
 * Within each block, three frequency selections each go with a boost or cut amount, between an
 * Active toggle at the start and a Transformer toggle at the end.
 */
package blob.effects5;

import static blob.rack3.ParamKeys.PAGES;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.model.TypedContainer;

public final class DualXtecEq5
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

    public DualXtecEq5( final EffectModule module )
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
        return "Dual Xtec EQ5";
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
            // each slot reads its own block of 9 parameters
            final int offset = i * 9;

            // Slot B reads indexes 9 to 17, so the module needs at least 18 band parameters.
            slot.bindValue ( "active", module.bandParams[ offset + 0 ].createToggle( 1, "Active" ) );
            slot.bindValue ( "gain", module.bandParams[ offset + 1 ].createRangedParam( "Gain", -12f, 12f, 0.5f, false, " dB", 1, 0f, 0 ) );
            slot.bindValue ( "lofreq", module.bandParams[ offset + 2 ].createSelectEffect( "Lo Freq", new String[] { "200", "300", "500", "700", "1000" } , 0) );
            slot.bindValue ( "loboost", module.bandParams[ offset + 3 ].createRangedParam( "Lo Boost", 0f, 10f, 0.1f, false, "", 1, 0f, 0 ) );
            // The eleven labels run 200 to 700 and then restart at 1 through 7; they are shown as
            // given, with no unit suffix.
            slot.bindValue ( "midfreq", module.bandParams[ offset + 4 ].createSelectEffect( "Mid Freq",
                                                                    new String[] { "200", "300", "500", "700", "1", "1.5", "2", "3", "4", "5", "7" } , 0) );
            slot.bindValue ( "midcut", module.bandParams[ offset + 5 ].createRangedParam( "Mid Cut", 0f, 10f, 0.1f, false, "", 1, 0f, 0 ) );
            // Hi Freq offers five labels, as Lo Freq does above.
            slot.bindValue ( "hifreq", module.bandParams[ offset + 6 ].createSelectEffect( "Hi Freq", new String[] { "1.5", "2", "3", "4", "5" } , 0) );
            slot.bindValue ( "hiboost", module.bandParams[ offset + 7 ].createRangedParam( "Hi Boost", 0f, 10f, 0.1f, false, "", 1, 0f, 0 ) );
            slot.bindValue ( "transformer", module.bandParams[ offset + 8 ].createToggle( 1, "Transformer" ) );

            // Slots join the container in loop order, A then B.
            pages.addContainerChild( slot, false );
        }

        this.addNamed( pages, PAGES );
    }
}
