/*
 * After the parent's reset, binds "t" to a delay control named "Delay". The control is built from
 * bank slot 0, with 1350 passed to the shared delay-parameter builder.
 */
package blob.delaymods;

import blob.mixerfx.SpaceDelay;
import blob.effects.EarlyRefMono;
import blob.pitch.EffectBase;

public final class MonoDelayEffect extends SpaceDelay {
    @Override
    public void reset()
    {
        super.reset();
        bindValue("t", EarlyRefMono.createDelayParam(((EffectBase)module).bank[0], "Delay", 1350f));
    }

    public MonoDelayEffect(EffectBase effectbase, int forIndex, int _mode) {
        super(effectbase, forIndex, _mode);
    }
}
