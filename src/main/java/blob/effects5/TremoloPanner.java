/*
 * Binds nine tremolo/panner controls from bandParams 0 to 8 directly on the effect. Speed, phase
 * and wave come first, then depth and two envelope amounts as percentages. Attack, hold and
 * release follow under the shared compressor keys.
 */
package blob.effects5;

import static blob.dynamics2.ParamKeys.CompressorKeys.ATTACK;
import static blob.dynamics2.ParamKeys.CompressorKeys.HOLD;
import static blob.dynamics2.ParamKeys.CompressorKeys.RELEASE;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class TremoloPanner
    extends FxBase
{
    public TremoloPanner( final EffectModule module )
    {
        super( module );
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.MODULATION;
    }

    @Override
    public final String getName()
    {
        return "Tremolo / Panner";
    }

    @Override
    public final String getSubtitle()
    {
        return "xm32_fx_19";
    }

    @Override
    public final void reset()
    {
        final EqBandBase module = (EqBandBase) this.module;

        // Speed shares its span with Stereo Phaser's, but passes 0 rather than 2 in the seventh
        // argument.
        this.bindValue ( "speed", module.bandParams[ 0 ].createRangedParam( "Speed", 0.05f, 5f, 50f, true, " Hz", 0, 0f, 3 ) );
        this.bindValue ( "phase", module.bandParams[ 1 ].createRangedParam( "Phase", 0f, 180f, 5f, false, "", 0, 0f, 0 ) );
        this.bindValue ( "wave", module.bandParams[ 2 ].createRangedParam( "Wave", -50f, 50f, 5f, false, "", 0, 0f, 0 ) );

        // These three percent controls pass 5 where most percent controls in the package pass 2.
        this.bindValue ( "depth", module.bandParams[ 3 ].percentParam( 5f, "Depth" ) );
        this.bindValue ( "envSpeed", module.bandParams[ 4 ].percentParam( 5f, "Env Speed" ) );
        this.bindValue ( "envDepth", module.bandParams[ 5 ].percentParam( 5f, "Env Depth" ) );

        // The timing controls take the last three indexes, 6 to 8, so the module needs at least
        // nine band parameters.
        this.bindTyped ( ATTACK, module.bandParams[ 6 ].createRangedParam( "Attack", 10f, 1000f, 50f, true, " ms", 0, 0f, 0 ) );
        this.bindTyped ( HOLD, module.bandParams[ 7 ].createRangedParam( "Hold", 1f, 2000f, 50f, true, " ms", 0, 0f, 0 ) );
        this.bindTyped ( RELEASE, module.bandParams[ 8 ].createRangedParam( "Release", 10f, 1000f, 50f, true, " ms", 0, 0f, 0 ) );
    }
}
