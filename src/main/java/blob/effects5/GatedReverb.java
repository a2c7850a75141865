/*
 * Binds the ten controls of a gated reverb to module band parameters 0 through 9 in order. Attack
 * is bound under the typed compressor ATTACK key, and the other nine use string keys. The
 * remaining methods return fixed descriptive values.
 */
package blob.effects5;

import blob.binding.EffectType;
import blob.binding.EffectModule;
import blob.dynamics2.ParamKeys.CompressorKeys;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class GatedReverb extends FxBase {
    public GatedReverb(EffectModule effectModule) {
        super(effectModule);
    }

    @Override
    public final void reset() {
        // The cast needs the module to be an EqBandBase and throws ClassCastException otherwise.
        EqBandBase module1 = (EqBandBase)module;
        bindValue("pDly", module1.bandParams[0].createTimeParam("Pre Delay"));
        bindValue("decay",       module1.bandParams[1].createRangedParam("Decay", 140.0f, 1000.0f, 17.0f, false, " ms", 0, 0.0f, 3));
        // This uses a typed key, so code looking it up must use CompressorKeys.ATTACK rather than
        // a string.
        bindTyped(CompressorKeys.ATTACK,       module1.bandParams[2].createRangedParam("Attack", 0.0f, 30.0f, 1.0f, false, "", 0, 0.0f, 0));
        bindValue("dens",             module1.bandParams[3].createRangedParam( "Density",  1.0f,
                50.0f,  1.0f, false, "", 0, 0.0f, 0 ) );
        bindValue("spread",           module1.bandParams[4].createRangedParam("Spread", 0.0f, 100.0f, 2.0f,
                false, "", 0, 0.0f, 0 ) );
        // Level and Lo Cut use the shared level and low-cut builders instead of explicit ranges.
        bindValue("setlevel",         module1.bandParams[5].createLevelParam("Level") );
        bindValue("setlowcut",        module1.bandParams[6].loCut("Lo Cut") );
        bindValue("hiShvFr",          module1.bandParams[7].createRangedParam("Hi Shv Fr",
                200.0f, 20000.0f, 50.0f, true, " Hz", 0, 0.0f, 0 ) );
        bindValue("hiShvGn",          module1.bandParams[8].createRangedParam("Hi Shv Gn",
                -30.0f, 0.0f, 0.5f, false, " dB", 1, 0.0f, 0 ) );
        bindValue("diffuse",          module1.bandParams[9].createRangedParam("Diffuse", 1.0f, 30.0f,
                1.0f, false, "", 0, 0.0f, 0 ));
    }

    @Override
    public final String getName() {
        return "Gated Reverb";
    }

    @Override
    public final EffectType getCategory() {
        // It reports its own gated-reverb category rather than the general reverb one.
        return EffectType.GATED_REVERB;
    }

    @Override
    public final String getSubtitle() {
        return "xm32_fx_8";
    }
}
