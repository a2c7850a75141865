/*
 * Describes a reverb whose reset casts the module to EqBandBase and binds twelve parameters to
 * bandParams slots 0 to 11 in a fixed order. Category, subtitle and name are constants.
 */
package blob.effects5;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class PlateReverbEffect
extends FxBase {

    public PlateReverbEffect(EffectModule effectModule) {
        super(effectModule);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public final String getSubtitle() {
        return "xm32_fx_5";
    }

    @Override
    public final void reset() {
        EqBandBase bandContainer = (EqBandBase)module;

        // Pre Delay comes from createTimeParam, the same helper the other reverbs in this package
        // use for slot 0. Decay spans 0.5 to 10 s.
        bindValue("pDly", bandContainer.bandParams[0].createTimeParam("Pre Delay"));
        bindValue("decay", bandContainer.bandParams[1].createRangedParam("Decay", 0.5f, 10.0f, 50.0f, true, " s", 2, 0.0f, 3));
        bindValue("size", bandContainer.bandParams[2].createRangedParam("Size", 2.0f, 100.0f, 2.0f, false, "", 0, 0.0f, 0));
        // Damp is given in kHz (1 to 20), while Lo Cut and Hi-Cut below are in Hz. Lo Cut spans 10
        // to 500 Hz and Hi-Cut 200 to 20000 Hz, so the two cut ranges overlap between 200 and 500
        // Hz.
        bindValue("damp", bandContainer.bandParams[3].createRangedParam("Damp", 1.0f, 20.0f, 24.0f, true, " kHz", 2, 0.0f, 0));
        bindValue("diff", bandContainer.bandParams[4].createRangedParam("Diff", 1.0f, 30.0f, 1.0f, false, "", 0, 0.0f, 0));
        bindValue("setlevel", bandContainer.bandParams[5].createGainParam("Level"));
        bindValue("lc", bandContainer.bandParams[6].createRangedParam("Lo Cut", 10.0f, 500.0f, 50.0f, true, " Hz", 0, 0.0f, 0));
        bindValue("hi", bandContainer.bandParams[7].createRangedParam("Hi-Cut", 200.0f, 20000.0f, 50.0f, true, " Hz", 0, 0.0f, 0));
        // Bass Multi runs from 0.5 to 2 and X-Over from 10 to 500 Hz. Mod Dep and Mod Speed in
        // slots 10 and 11 close the list.
        bindValue("bassMulti", bandContainer.bandParams[8].createRangedParam("Bass Multi", 0.5f, 2.0f, 50.0f, true, "", 2, 0.0f, 0));
        bindValue("xOver", bandContainer.bandParams[9].createRangedParam("X-Over", 10.0f, 500.0f, 50.0f, true, " Hz", 2, 0.0f, 0));
        bindValue("modDep", bandContainer.bandParams[10].createRangedParam("Mod Dep", 1.0f, 50.0f, 1.0f, false, "", 0, 0.0f, 0));
        bindValue("modSpeed", bandContainer.bandParams[11].createRangedParam("Mod Speed", 1.0f, 100.0f, 5.0f, false, "", 0, 0.0f, 0));
    }

    @Override
    public final String getName() {
        return "Plate Reverb";
    }
}
