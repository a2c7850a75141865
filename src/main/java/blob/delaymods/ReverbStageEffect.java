/*
 * Shares every parameter binding and the reverb category with the hall reverb, differing only in
 * its "Reverb Stage" name.
 */
package blob.delaymods;

import blob.pitch.EffectBase;

public final class ReverbStageEffect extends ReverbHallEffect {
    @Override
    public final String getName()
    {
        return "Reverb Stage";
    }

    public ReverbStageEffect(EffectBase effectbase, int forIndex) {
        super(effectbase, forIndex);
    }
}
