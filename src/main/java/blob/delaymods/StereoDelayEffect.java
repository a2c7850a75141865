/*
 * After the parent's reset, binds the left and right delay times "tl" and "tr" to delay controls
 * from bank slots 0 and 1. Each control is built with 1350, the same value the mono delay passes.
 */
package blob.delaymods;

import blob.binding4.PropertyFactory;
import blob.mixerfx.AnalogDelayModern;
import blob.effects.EarlyRefMono;
import blob.pitch.EffectBase;

public final class StereoDelayEffect extends AnalogDelayModern {
    @Override
    public void reset()
    {
        super.reset();
        EffectBase tmp = (EffectBase) module;
        PropertyFactory.FloatValueBinding floatvaluebinding = EarlyRefMono.createDelayParam(tmp.bank[0], "Delay L", 1350f);
        bindValue("tl", floatvaluebinding);
        floatvaluebinding = EarlyRefMono.createDelayParam(tmp.bank[1], "Delay R", 1350f);
        bindValue("tr", floatvaluebinding);
    }

    public StereoDelayEffect(EffectBase effectbase, int forIndex, int _mode) {
        super(effectbase, forIndex, _mode);
    }
}
