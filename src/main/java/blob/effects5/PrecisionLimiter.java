/*
 * Binds the controls of a stereo limiter. reset takes channel sends 0 and 1 from the module,
 * points both at the FloatMapper given to the constructor, and binds eight controls from
 * bandParams 0 to 7. Gain, knee, attack and release use shared compressor keys; squeeze and the
 * two toggles use string keys.
 */
package blob.effects5;

import static blob.dynamics2.ParamKeys.GAIN;
import static blob.dynamics2.ParamKeys.CompressorKeys.ATTACK;
import static blob.dynamics2.ParamKeys.CompressorKeys.IN_GAIN;
import static blob.dynamics2.ParamKeys.CompressorKeys.KNEE;
import static blob.dynamics2.ParamKeys.CompressorKeys.RELEASE;

import blob.send.ChannelSend;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.param.curve.FloatMapper;

public final class PrecisionLimiter
    extends FxBase
{
    public ChannelSend stageA;
    public ChannelSend stageB;
    /**
     * Supplied by the caller and given to both stages as the same instance, so any change to it
     * reaches both.
     */
    public final FloatMapper sideChain;

    public PrecisionLimiter( final EqBandBase module, final FloatMapper sideChain )
    {
        super( module );
        this.sideChain = sideChain;
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.DYNAMICS;
    }

    @Override
    public final String getName()
    {
        return "Precision Limiter";
    }

    @Override
    public final String getSubtitle()
    {
        return "xm32_fx_38";
    }

    @Override
    public final void reset()
    {
        final EqBandBase module = (EqBandBase) this.module;

        // Both stage fields stay null until reset runs; each reset fetches them again.
        this.stageA = module.getParam( 0 );
        this.stageB = module.getParam( 1 );

        this.stageA.mapper = sideChain;
        this.stageB.mapper = sideChain;

        bindTyped ( IN_GAIN, module.bandParams[ 0 ].createRangedParam( "Input gain", 0f, 18f, 0.5f, false, " dB", 1, 0f, 0 ) );
        bindTyped ( GAIN, module.bandParams[ 1 ].createRangedParam( "Out gain", -18f, 0f, 0.5f, false, " dB", 1, 0f, 0 ) );

        this.bindValue ( "squeeze", module.bandParams[ 2 ].percentParam( 2f, "Squeeze" ) );

        bindTyped ( KNEE, module.bandParams[ 3 ].createRangedParam( "Knee", 0f, 10f, 1f, false, " dB", 0, 0f, 0 ) );
        bindTyped ( ATTACK, module.bandParams[ 4 ].createRangedParam( "Attack", 0.05f, 1f, 50f, true, " ms", 2, 0f, 0 ) );
        bindTyped ( RELEASE, module.bandParams[ 5 ].createRangedParam( "Release", 20f, 2000f, 50f, true, " ms", 0, 0f, 0 ) );

        // The two toggles take the last two indexes, 6 and 7.
        this.bindValue ( "stereoLink", module.bandParams[ 6 ].createToggle( 1, "Stereo link" ) );
        this.bindValue ( "autoGain", module.bandParams[ 7 ].createToggle( 1, "Auto gain" ) );
    }
}
