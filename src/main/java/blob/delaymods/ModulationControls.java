/*
 * Chorus effect whose reset adds a frequency control on bank slot 0 and a modulation delay control
 * on slot 3. Its two static builders are also used by FlangerModule, so changing a range there
 * changes both effects.
 */
package blob.delaymods;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.dynamics2.ParamKeys;
import blob.pitch.ChorusModule;
import blob.pitch.EffectBase;
import blob.pitch.ReverbParamFactory;

public final class ModulationControls extends ChorusModule {
    public ModulationControls(EffectBase module, int index) {
        super(module, index);
    }

    public static FloatValueBinding buildFreqControl(ReverbParamFactory allocator) {
        return allocator.createIntParam("Freq", 0.05F, 10.0F, 0, 199, false, "", 2, 0.5F);
    }

    /**
     * Shows 1..500 ms over raw 10..5000, the same span as the gated reverb's initial delay.
     */
    public static FloatValueBinding buildModDelayControl(ReverbParamFactory allocator) {
        return allocator.createIntParam("Mod. Delay", 1.0F, 500.0F, 10, 5000, false, " ms", 1, 0.0F);
    }

    @Override
    public final void reset() {
        super.reset();

        EffectBase module = this.module;
        FloatValueBinding param = buildFreqControl(module.bank[0]);
        bindTyped(ParamKeys.FREQ, param);

        param = buildModDelayControl(module.bank[3]);
        bindValue("modDelay", param);
    }
}
