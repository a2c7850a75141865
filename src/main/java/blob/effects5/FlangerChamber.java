/*
 * Binds the twelve controls of a combined flanger and chamber effect to module band parameters 0
 * through 11, one parameter per index in order. Apart from reset, the class only reports a fixed
 * name, the modulation category and a subtitle key.
 */
package blob.effects5;

import blob.binding.EffectType;
import blob.binding.EffectModule;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class FlangerChamber extends FxBase {

    /**
     * Any EffectModule is accepted here, but reset casts it to EqBandBase and throws
     * ClassCastException if it is anything else.
     */
    public FlangerChamber(EffectModule effectModule) {
        super(effectModule);
    }

    @Override
    public final void reset() {
        EqBandBase eqBandBase = (EqBandBase)this.module;
        // Each string key is paired with a fixed index, so reordering these lines leaves controls
        // intact, but changing an index moves a control onto another parameter.
        bindValue("speed", eqBandBase.bandParams[0].createRangedParam("Speed", 0.05f, 4.0f, 50.0f, true, " Hz", 2, 0.0f, 0));
        bindValue("depth", eqBandBase.bandParams[1].percentParam(5.0f, "Depth"));
        bindValue("delay", eqBandBase.bandParams[2].createRangedParam("Delay", 0.5f, 20.0f, 50.0f, true, " ms", 1, 0.0f, 0));
        bindValue("phase", eqBandBase.bandParams[3].createRangedParam("Phase", 0.0f, 180.0f, 5.0f, false, "", 0, 0.0f, 0));
        bindValue("feed", eqBandBase.bandParams[4].createRangedParam("Feed", -90.0f, 90.0f, 5.0f, false, "", 0, 0.0f, 0));
        bindValue("pan", eqBandBase.bandParams[5].percentParam(5.0f, "Pan"));
        // Pre Delay, Lo Cut and Mix use the parameter's helper builders rather than an explicit
        // range.
        bindValue("pDly", eqBandBase.bandParams[6].createTimeParam("Pre Delay"));
        bindValue("decay", eqBandBase.bandParams[7].createRangedParam("Decay", 0.1f, 5.0f, 50.0f, true, " s", 2, 0.0f, 3));
        bindValue("size", eqBandBase.bandParams[8].createRangedParam("Size", 2.0f, 100.0f, 2.0f, false, "", 2, 0.0f, 0));
        bindValue("damping", eqBandBase.bandParams[9].createRangedParam("Damping", 1.0f, 20.0f, 50.0f, true, " kHz", 2, 0.0f, 0));
        bindValue("setlowcut", eqBandBase.bandParams[10].loCut("Lo Cut"));
        bindValue("mix", eqBandBase.bandParams[11].percentParam(2.0f, "Mix"));
    }

    @Override
    public final String getName() {
        return "Flanger + Chamber";
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.MODULATION;
    }

    @Override
    public final String getSubtitle() {
        return "xm32_fx_5";
    }
}
