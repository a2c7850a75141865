/*
 * Flange effect that keeps the retro modulated delay's bindings, then rebinds the frequency and
 * modulation delay controls using the builders shared with ModulationControls.
 */
package blob.delaymods;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.dynamics2.ParamKeys;
import blob.mixerfx.RetroModulatedDelay;
import blob.pitch.EffectBase;

public final class FlangerModule extends RetroModulatedDelay {
    public FlangerModule(EffectBase module, int index, int mode) {
        super(module, index, mode);
    }

    @Override
    public final void reset() {
        super.reset();

        EffectBase module = (EffectBase) this.module;
        FloatValueBinding param = ModulationControls.buildFreqControl(module.bank[0]);
        bindTyped(ParamKeys.FREQ, param);
        // Mod delay reads bank slot 2 here, whereas ModulationControls reads slot 3.
        param = ModulationControls.buildModDelayControl(module.bank[2]);
        bindValue("modDelay", param);
    }
}
