/*
 * Lays out a two-channel tube drive effect. reset builds slots A and B, binds ten controls per
 * slot from consecutive bandParams entries, and registers the two slots as pages under PAGES. No
 * control is bound outside the slots. Because indexes run up to 19, the module's bandParams must
 * hold at least 20 entries, or reset throws ArrayIndexOutOfBoundsException.
 */
package blob.effects5;

import static blob.rack3.ParamKeys.PAGES;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.model.TypedContainer;

public final class DualTubeStage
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

    public DualTubeStage( final EffectModule module )
    {
        super( module );
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.DISTORTION;
    }

    @Override
    public final String getName()
    {
        return "Dual Tube Stage";
    }

    @Override
    public final String getSubtitle()
    {
        return "xm32_fx_58";
    }

    @Override
    public final void reset()
    {
        final Slot[] slots = new Slot[] { new Slot( "A" ), new Slot( "B" ) };
        final TypedContainer<ParamItem> pages = new TypedContainer<ParamItem>( ParamItem.class );

        for( int i = 0; i < 2; i++ )
        {
            final Slot slot = slots[ i ];
            // The cast repeats on each pass and throws ClassCastException if the module given to
            // the constructor is not an EqBandBase.
            final EqBandBase module = (EqBandBase) this.module;
            // each slot reads its own block of 10 parameters
            final int offset = i * 10;

            // With offset 10 (slot B) these bindings cover indexes 10 to 19. The order is the same
            // for both slots: drive, two harmonics amounts, level, lo-cut, hi-cut, then low and
            // high gain/frequency pairs.
            slot.bindValue ( "drive", module.bandParams[ offset + 0 ].percentParam( 5f, "Drive" ) );
            slot.bindValue ( "evenHar", module.bandParams[ offset + 1 ].percentParam( 2f, "Even Har" ) );
            slot.bindValue ( "oddHar", module.bandParams[ offset + 2 ].percentParam( 2f, "Odd Har" ) );
            slot.bindValue ( "setlevel", module.bandParams[ offset + 3 ].createGainParam( "Level" ) );
            slot.bindValue ( "locut", module.bandParams[ offset + 4 ].createRangedParam( "Lo-Cut", 20f, 200f, 50f, true, " Hz", 1, 0f, 0 ) );
            slot.bindValue ( "hicut", module.bandParams[ offset + 5 ].createRangedParam( "Hi-Cut", 4f, 20f, 50f, true, " kHz", 1, 0f, 0 ) );
            slot.bindValue ( "loGain", module.bandParams[ offset + 6 ].createGainParam( "Lo Gain" ) );
            slot.bindValue ( "loFreq", module.bandParams[ offset + 7 ].createRangedParam( "Lo Freq", 50f, 400f, 50f, true, " Hz", 0, 0f, 0 ) );
            slot.bindValue ( "hiGain", module.bandParams[ offset + 8 ].createGainParam( "Hi Gain" ) );
            slot.bindValue ( "hiFreq", module.bandParams[ offset + 9 ].createRangedParam( "Hi Freq", 1f, 10f, 50f, true, " kHz", 1, 0f, 0 ) );

            // Slots are added in loop order, A before B.
            pages.addContainerChild( slot, false );
        }

        this.addNamed( pages, PAGES );
    }
}
