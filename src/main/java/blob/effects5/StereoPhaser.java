/*
 * Binds twelve phaser controls from bandParams 0 to 11 directly on the effect, with no pages. Nine
 * modulation and mix controls use string keys. An envelope's attack, hold and release then use the
 * shared compressor keys.
 */
package blob.effects5;

import static blob.dynamics2.ParamKeys.CompressorKeys.ATTACK;
import static blob.dynamics2.ParamKeys.CompressorKeys.HOLD;
import static blob.dynamics2.ParamKeys.CompressorKeys.RELEASE;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class StereoPhaser
    extends FxBase
{
    public StereoPhaser( final EffectModule module )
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
        return "Stereo Phaser";
    }

    @Override
    public final String getSubtitle()
    {
        return "xm32_fx_15";
    }

    @Override
    public final void reset()
    {
        // reset throws ClassCastException if the module is not an EqBandBase, and it needs at
        // least twelve band parameters.
        final EqBandBase module = (EqBandBase) this.module;

        // Speed is the only control here passed 3 as the last argument; Tremolo / Panner's speed
        // does the same.
        this.bindValue ( "speed", module.bandParams[ 0 ].createRangedParam( "Speed", 0.05f, 5f, 50f, true, " Hz", 2, 0f, 3 ) );
        this.bindValue ( "depth", module.bandParams[ 1 ].percentParam( 2f, "Depth" ) );
        this.bindValue ( "reso", module.bandParams[ 2 ].percentParam( 2f, "Reso" ) );
        this.bindValue ( "base", module.bandParams[ 3 ].createRangedParam( "Base", 0f, 50f, 2f, false, "", 0, 0f, 0 ) );
        this.bindValue ( "stages", module.bandParams[ 4 ].createRangedParam( "Stages", 2f, 12f, 1f, false, "", 0, 0f, 0 ) );
        this.bindValue ( "mix", module.bandParams[ 5 ].percentParam( 2f, "Mix" ) );
        this.bindValue ( "wave", module.bandParams[ 6 ].createRangedParam( "Wave", -50f, 50f, 5f, false, "", 0, 0f, 0 ) );
        this.bindValue ( "phase", module.bandParams[ 7 ].createRangedParam( "Phase", 0f, 180f, 5f, false, "", 0, 0f, 0 ) );
        this.bindValue ( "envMod", module.bandParams[ 8 ].createRangedParam( "Env Mod", -100f, 100f, 5f, false, " %", 0, 0f, 0 ) );

        // The three timing controls take indexes 9 to 11, after the nine string-keyed ones, and
        // reuse the ATTACK, HOLD and RELEASE keys defined for compressors.
        bindTyped ( ATTACK, module.bandParams[ 9 ].createRangedParam( "Attack", 10f, 1000f, 50f, true, " ms", 0, 0f, 0 ) );
        bindTyped ( HOLD, module.bandParams[ 10 ].createRangedParam( "Hold", 1f, 2000f, 50f, true, " ms", 0, 0f, 0 ) );
        bindTyped ( RELEASE, module.bandParams[ 11 ].createRangedParam( "Release", 10f, 1000f, 50f, true, " ms", 0, 0f, 0 ) );
    }
}
