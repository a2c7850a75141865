/*
 * Extends the modulated delay so that each reset first lets the parent bind its parameters. It
 * then binds the frequency key to a control built from bank slot 0 and the "modDelay" key to a
 * control built from bank slot 2.
 */
package blob.delaymods;

import blob.binding4.PropertyFactory;
import blob.mixerfx.RetroModulatedDelay;
import blob.dynamics2.ParamKeys;
import blob.pitch.EffectBase;

public final class ModulatedDelayEffect extends RetroModulatedDelay {
    @Override
    public void reset()
    {
        super.reset();
        EffectBase tmp = (EffectBase) module;
        PropertyFactory.FloatValueBinding floatvaluebinding = ModulationControls.buildFreqControl(tmp.bank[0]);
        bindTyped(ParamKeys.FREQ, floatvaluebinding);
        floatvaluebinding = ModulationControls.buildModDelayControl(tmp.bank[2]);
        bindValue("modDelay", floatvaluebinding);
    }

    public ModulatedDelayEffect(EffectBase effectbase, int forIndex, int _mode) {
        super(effectbase, forIndex, _mode);
    }
}
