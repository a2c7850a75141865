/*
 * Registers the parameters of a second reverb family, using RevHDReverb's decay, delay, ratio and
 * filter creators plus diffusion and percent creators from other modules, each on its own bank
 * slot. reset is final here, so ReverbPlate and ReverbRoom share exactly this set and differ only
 * in name.
 */
package blob.pitch;

import blob.binding.EffectType;
import blob.effects.EarlyRefMono;
import blob.fx5.ReverbModule;

public class ReverbHall
        extends EffectModule<EffectBase>
{
    public final boolean hasLoRatio;

    public ReverbHall( EffectBase impl, boolean hasLoRatio )
    {
        super( impl, 2 );
        this.hasLoRatio = hasLoRatio;
    }

    @Override
    public final EffectType getCategory()
    {
        return EffectType.REVERB;
    }

    @Override
    public final void reset()
    {
        // The bank layout differs from RevHDReverb's: decay 0, delay 1, high ratio 2, diffusion 3,
        // density 4, HPF 5, LPF 6 and low ratio 10.
        EffectBase idp = module;

        addParam( "decay", RevHDReverb.createDecayParam( idp.bank[ 0 ] ) );
        addParam( "pDly", RevHDReverb.createInitDelayParam( idp.bank[ 1 ], "Init Delay" ) );
        if ( hasLoRatio )
            addParam( "loRatio", RevHDReverb.createLowRatioParam( idp.bank[ 10 ] ) );
        addParam( "hiRatio", RevHDReverb.createHighRatioParam( idp.bank[ 2 ] ) );
        addParam( "diff", ReverbModule.createDiffusionParam( idp.bank[ 3 ] ) );
        addParam( "dens", idp.bank[ 4 ].createIntParam( "Density", 0f, 4f, 0, 4, false, "", 0, 0.5f ) );
        addParam( "lc", RevHDReverb.createHpfParam( idp.bank[ 5 ] ) );
        addParam( "hi", RevHDReverb.createLpfParam( idp.bank[ 6 ] ) );
        // Same creator as pDly with only the label changed, bound to bank 7.
        addParam( "erDly", RevHDReverb.createInitDelayParam( idp.bank[ 7 ], "ER Delay" ) );
        // Steps 0 to 126 over -63 to 63, so each step is 126 / 126 = 1 unit.
        addParam( "erRevBalance", idp.bank[ 8 ].createIntParam( "ER/Rev Balance", -63f, 63f, 0, 126, false, "", 0, 0.5f ) );
        addParam( "fbk", EarlyRefMono.createPercentParam( idp.bank[ 9 ], "Feedback" ) );
    }

    @Override
    public String getName()
    {
        return "R3Hall";
    }
}
