/*
 * Describes a reverse reverb. reset casts the module to EqBandBase and binds nine parameters to
 * bandParams slots 0 to 8, and the other methods return constants.
 */
package blob.effects5;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;

public final class ReverseReverbEffect
extends FxBase {

    public ReverseReverbEffect(EffectModule effectModule) {
        super(effectModule);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public final String getSubtitle() {
        return "xm32_fx_26";
    }

    @Override
    public final void reset() {
        EqBandBase bandContainer = (EqBandBase) module;
        bindValue("pDly", bandContainer.bandParams[0].createTimeParam("Pre Delay"));
        // Decay is measured in milliseconds here, from 140 to 1000 ms, whereas the plate reverbs
        // use seconds.
        bindValue("decay", bandContainer.bandParams[1].createRangedParam("Decay", 140.0f, 1000.0f, 17.0f, false, " ms", 0, 0.0f, 3));
        bindValue("rise", bandContainer.bandParams[2].createRangedParam("Rise", 0.0f, 50.0f, 1.0f, false, "", 0, 0.0f, 0));
        bindValue("diffuse", bandContainer.bandParams[3].createRangedParam("Diffuse", 1.0f, 30.0f, 1.0f, false, "", 0, 0.0f, 0));
        bindValue("spread", bandContainer.bandParams[4].createRangedParam("Spread", 0.0f, 100.0f, 2.0f, false, "", 0, 0.0f, 0));
        bindValue("setlevel", bandContainer.bandParams[5].createGainParam("Level"));
        // The low cut uses the loCut helper, but the high side is a shelf: frequency in slot 7 and
        // gain in slot 8.
        bindValue("setlowcut", bandContainer.bandParams[6].loCut("Lo Cut"));
        bindValue("hiShv", bandContainer.bandParams[7].createRangedParam("Hi Shv", 200.0f, 20000.0f, 50.0f, true, " Hz", 0, 0.0f, 0));
        // Shv Gain only cuts, from -30 to 0 dB, on the shelf set by Hi Shv (200 to 20000 Hz).
        bindValue("hiShvGain", bandContainer.bandParams[8].createRangedParam("Shv Gain", -30.0f, 0.0f, 0.5f, false, " dB", 1, 0.0f, 0));
    }

    @Override
    public final String getName() {
        return "Reverse Reverb";
    }
}
