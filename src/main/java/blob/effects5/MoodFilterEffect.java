/*
 * Describes a filter effect whose fourteen parameters are bound in reset to slots 0 to 13 of the
 * module's bandParams, after casting the module to EqBandBase. Most are bound under string keys,
 * but Attack and Release use the shared CompressorKeys constants. Category, subtitle and name are
 * fixed constants.
 */
package blob.effects5;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class MoodFilterEffect
extends FxBase {

    public MoodFilterEffect(EffectModule effectModule) {
        super(effectModule);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.FILTER;
    }

    @Override
    public final String getSubtitle() {
        return "xm32_fx_17";
    }

    @Override
    public final void reset() {
        EqBandBase bandContainer = (EqBandBase) module;

        // Modulation
        bindValue("speed", bandContainer.bandParams[0].createRangedParam("Speed", 0.05f, 20.0f, 50.0f, true, " Hz", 2, 0.0f, 3));
        bindValue("depth", bandContainer.bandParams[1].percentParam(2.0f, "Depth"));

        // Filter
        bindValue("resonance", bandContainer.bandParams[2].percentParam(5.0f, "Resonance"));
        bindValue("base", bandContainer.bandParams[3].createRangedParam("Base", 20.0f, 15000.0f, 50.0f, true, " Hz", 0, 0.0f, 0));
        // The Mode labels LP, HP, BP and NO sit at indices 0 to 3 of an array built inline.
        bindValue("filterMode", bandContainer.bandParams[4].createSelectEffect("Mode", new String[]{"LP", "HP", "BP", "NO"}, 0));

        bindValue("mix", bandContainer.bandParams[5].percentParam(2.0f, "Mix"));

        // Wave takes its seven labels from an inline array. Phase, in the next slot, runs from 0
        // to 180.
        bindValue("waveType", bandContainer.bandParams[6].createSelectEffect("Wave", new String[]{"TRI", "SIN", "SAW", "SAW-", "RMP", "SQU", "RND"}, 0));
        bindValue("phase", bandContainer.bandParams[7].createRangedParam("Phase", 0.0f, 180.0f, 5.0f, false, "", 0, 0.0f, 0));
        // Env Mod is signed, running from -100 to 100 %.
        bindValue("envMod", bandContainer.bandParams[8].createRangedParam("Env Mod", -100.0f, 100.0f, 5.0f, false, " %", 0, 0.0f, 0));
        // Attack covers 10 to 250 ms and Release 10 to 500 ms. Both are bound under the typed
        // CompressorKeys constants rather than string names.
        bindTyped(ParamKeys.CompressorKeys.ATTACK, bandContainer.bandParams[9].createRangedParam("Attack", 10.0f, 250.0f, 50.0f, true, " ms", 0, 0.0f, 0));
        bindTyped(ParamKeys.CompressorKeys.RELEASE, bandContainer.bandParams[10].createRangedParam("Release", 10.0f, 500.0f, 50.0f, true, " ms", 0, 0.0f, 0));
        bindValue("drive", bandContainer.bandParams[11].percentParam(2.0f, "Drive"));

        // Poles offers two choices, held as the strings 2 and 4.
        bindValue("poles", bandContainer.bandParams[12].createSelectEffect("Poles", new String[]{"2", "4"}, 0));

        bindValue("sideChain", bandContainer.bandParams[13].createToggle(1, "Side Chain"));
    }

    @Override
    public final String getName() {
        return "Mood Filter";
    }
}
