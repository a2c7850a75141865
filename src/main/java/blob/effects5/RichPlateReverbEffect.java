/*
 * Describes a reverb with sixteen parameters, bound in reset to bandParams slots 0 to 15 after
 * casting the module to EqBandBase. Its subtitle string does not share the prefix that the other
 * subtitles here use. Attack is the one control bound under a typed CompressorKeys key, and the
 * rest use string keys.
 */
package blob.effects5;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class RichPlateReverbEffect
extends FxBase {

    public RichPlateReverbEffect(EffectModule effectModule) {
        super(effectModule);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public final String getSubtitle() {
        return "wing_fx_ambi_sm";
    }

    @Override
    public final void reset() {
        EqBandBase bandContainer = (EqBandBase) module;
        bindValue("pDly", bandContainer.bandParams[0].createTimeParam("Pre Delay"));
        // Decay reaches 29 s, against 10 s on the plain plate. Size runs from 4 to 39.
        bindValue("decay", bandContainer.bandParams[1].createRangedParam("Decay", 0.3f, 29.0f, 50.0f, true, " s", 2, 0.0f, 3));
        bindValue("size", bandContainer.bandParams[2].createRangedParam("Size", 4.0f, 39.0f, 1.0f, false, "", 0, 0.0f, 0));
        bindValue("damping", bandContainer.bandParams[3].createRangedParam("Damping", 1.0f, 20.0f, 24.0f, true, " kHz", 2, 0.0f, 0));
        bindValue("diffuse", bandContainer.bandParams[4].createRangedParam("Diffuse", 1.0f, 30.0f, 1.0f, false, "", 0, 0.0f, 0));
        bindValue("setlevel", bandContainer.bandParams[5].createGainParam("Level"));
        bindValue("setlowcut", bandContainer.bandParams[6].loCut("Lo Cut"));
        bindValue("sethighcut", bandContainer.bandParams[7].hiCut("Hi-Cut"));
        // Bass Multi spans 0.25 to 4, a wider range than the 0.5 to 2 of PlateReverbEffect.
        bindValue("bassMulti", bandContainer.bandParams[8].createRangedParam("Bass Multi", 0.25f, 4.0f, 50.0f, true, "", 2, 0.0f, 0));
        bindValue("spread", bandContainer.bandParams[9].createRangedParam("Spread", 0.0f, 50.0f, 1.0f, false, "", 0, 0.0f, 0));
        // Attack here runs from 0 to 100 with no unit suffix. MoodFilterEffect's Attack uses the
        // same typed key but is in ms, from 10 to 250.
        bindTyped(ParamKeys.CompressorKeys.ATTACK, bandContainer.bandParams[10].createRangedParam("Attack", 0.0f, 100.0f, 2.0f, false, "", 0, 0.0f, 0));
        bindValue("spin", bandContainer.bandParams[11].percentParam(5.0f, "Spin"));
        // Echo L and Echo R each run from 0 to 1200 ms, and their feedbacks from -100 to 100 %, so
        // each side is set separately.
        bindValue("echoL", bandContainer.bandParams[12].createRangedParam("Echo L", 0.0f, 1200.0f, 5.0f, false, " ms", 0, 0.0f, 0));
        bindValue("echoR", bandContainer.bandParams[13].createRangedParam("Echo R", 0.0f, 1200.0f, 5.0f, false, " ms", 0, 0.0f, 0));
        bindValue("echofeedL", bandContainer.bandParams[14].createRangedParam("EchoFeed L", -100.0f, 100.0f, 2.0f, false, " %", 0, 0.0f, 0));
        bindValue("echofeedR", bandContainer.bandParams[15].createRangedParam("EchoFeed R", -100.0f, 100.0f, 2.0f, false, " %", 0, 0.0f, 0));
    }

    @Override
    public final String getName() {
        return "Rich Plate Reverb";
    }
}
