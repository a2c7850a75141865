/*
 * Binds the ten controls of a vintage reverb to module band parameters 0 through 9 in order, all
 * under string keys. Parameters 3 and 4 are single-step toggles. The other methods return a fixed
 * name, the reverb category and a subtitle key.
 */
package blob.effects5;

import blob.binding.EffectType;
import blob.binding.EffectModule;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class VintageReverb extends FxBase {
    public VintageReverb(EffectModule module) {
        super(module);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public final String getSubtitle() {
        return "xm32_fx_6";
    }

    @Override
    public final void reset() {
        // reset throws ClassCastException if the module given to the constructor is not an
        // EqBandBase.
        EqBandBase module1 = (EqBandBase) module;
        bindValue("pDly", module1.bandParams[0].createRangedParam("Predelay", 0.0f, 120.0f, 2.0f, false, " ms", 0, 0.0f, 0));
        bindValue("decay", module1.bandParams[1].createRangedParam("Decay", 0.4f, 4.5f, 0.1f, false, " s", 1, 0.0f, 3));
        bindValue("modulate", module1.bandParams[2].percentParam(2.0f, "Modulate"));
        // Vintage and Front/Rear are both built with createToggle and the same arguments.
        bindValue("vintage", module1.bandParams[3].createToggle(1, "Vintage"));
        bindValue("fr", module1.bandParams[4].createToggle(1, "Front/Rear"));
        bindValue("level", module1.bandParams[5].createLevelParam("Level"));
        // Lo Cut uses the shared builder, while Hi-Cut sets its range explicitly.
        bindValue("lc", module1.bandParams[6].loCut("Lo Cut"));
        bindValue("hi", module1.bandParams[7].createRangedParam("Hi-Cut", 10000.0f, 20000.0f, 50.0f, true, " Hz", 0, 0.0f, 0));
        bindValue("loMulti", module1.bandParams[8].createRangedParam("Lo Multi", 0.5f, 2.0f, 50.0f, true, "", 1, 0.0f, 0));
        bindValue("hiMulti", module1.bandParams[9].createRangedParam("Hi Multi", 0.25f, 1.0f, 50.0f, true, "", 1, 0.0f, 0));
    }

    @Override
    public final String getName() {
        return "Vintage Reverb";
    }
}
