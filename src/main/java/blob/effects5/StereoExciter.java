/*
 * Binds seven exciter controls directly on itself, reading seven consecutive bandParams entries
 * that start at a caller-chosen offset. It implements ParamItem, so an instance can be added to a
 * container as a page.
 */
package blob.effects5;

import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class StereoExciter
    extends FxBase
    implements ParamItem
{
    /**
     * Index of the first of the seven band parameters; with offset 7, reset reads indexes 7 to 13.
     */
    public final int offset;

    public StereoExciter( final EqBandBase module, final int offset )
    {
        super( module );
        this.offset = offset;
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.SPATIAL;
    }

    @Override
    public final String getName()
    {
        return "Stereo Exciter";
    }

    @Override
    public final String getSubtitle()
    {
        return "xm32_fx_50";
    }

    @Override
    public final void reset()
    {
        final EqBandBase module = (EqBandBase) this.module;

        this.bindValue ( "tune", module.bandParams[ offset + 0 ].createRangedParam( "Tune", 1f, 10f, 50f, true, " Hz", 2, 0f, 0 ) );
        this.bindValue ( "peak", module.bandParams[ offset + 1 ].percentParam( 2f, "Peak" ) );
        this.bindValue ( "zeroFill", module.bandParams[ offset + 2 ].percentParam( 2f, "Zero fill" ) );
        // Timbre is the only control here with a nonzero value, 0.5, in the eighth argument.
        this.bindValue ( "timbre", module.bandParams[ offset + 3 ].createRangedParam( "Timbre", -50f, 50f, 2f, false, "", 0, 0.5f, 0 ) );
        this.bindValue ( "harmonics", module.bandParams[ offset + 4 ].percentParam( 2f, "Harmonics" ) );
        this.bindValue ( "mix", module.bandParams[ offset + 5 ].percentParam( 2f, "Mix" ) );
        this.bindValue ( "solo", module.bandParams[ offset + 6 ].createToggle( 1, "Solo" ) );
    }

}
