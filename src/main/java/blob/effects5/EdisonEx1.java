/*
 * Binds the controls of a stereo-image effect over an EqBandBase module. reset takes channel send
 * 0 from the module, gives it a fresh DataFactory mapper, then binds eight controls from
 * bandParams 0 to 7 directly on the effect. The on toggle and output gain use the shared ON and
 * GAIN keys; the rest use string keys.
 */
package blob.effects5;

import static blob.dynamics2.ParamKeys.GAIN;
import static blob.dynamics2.ParamKeys.ON;

import blob.send.ChannelSend;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.handlers.DataFactory;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class EdisonEx1
    extends FxBase
{
    /**
     * Assigned only in reset, so it is null until reset has run.
     */
    public ChannelSend stage;

    public EdisonEx1( final EffectModule module )
    {
        super( module );
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.SPATIAL;
    }

    @Override
    public final String getName()
    {
        return "Edison EX1";
    }

    @Override
    public final String getSubtitle()
    {
        return "xm32_fx_52";
    }

    @Override
    public final void reset()
    {
        final EqBandBase module = (EqBandBase) this.module;

        stage = module.getParam( 0 );
        // A new mapper replaces whatever the send held, on every reset.
        stage.mapper = new DataFactory( 3 );

        bindTyped ( ON, module.bandParams[ 0 ].createToggle( 1, "Active" ) );

        this.bindValue ( "msIn", module.bandParams[ 1 ].createToggle( 1, "In M/S" ) );
        this.bindValue ( "msOut", module.bandParams[ 2 ].createToggle( 1, "Out M/S" ) );

        // The four spread and balance controls pass the same arguments apart from label and index,
        // 3 to 6.
        this.bindValue ( "stSpread", module.bandParams[ 3 ].createRangedParam( "St. spread", -50f, 50f, 2f, false, "", 0, 0f, 0 ) );
        this.bindValue ( "lmfSprd", module.bandParams[ 4 ].createRangedParam( "LMF sprd", -50f, 50f, 2f, false, "", 0, 0f, 0 ) );
        this.bindValue ( "bal", module.bandParams[ 5 ].createRangedParam( "Balance", -50f, 50f, 2f, false, "", 0, 0f, 0 ) );
        this.bindValue ( "centerDist", module.bandParams[ 6 ].createRangedParam( "Center dist", -50f, 50f, 2f, false, "", 0, 0f, 0 ) );

        bindTyped ( GAIN, module.bandParams[ 7 ].createRangedParam( "Out gain", -12f, 12f, 0.5f, false, " dB", 1, 0f, 0 ) );
    }
}
