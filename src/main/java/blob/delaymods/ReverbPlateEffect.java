/*
 * A hall reverb with identical parameters and category; only the reported name differs, because
 * reset and getCategory are final.
 */
package blob.delaymods;

import blob.pitch.EffectBase;

public final class ReverbPlateEffect extends ReverbHallEffect {
    @Override
    public final String getName()
    {
        return "Reverb Plate";
    }

    public ReverbPlateEffect(EffectBase effectbase, int forIndex) {
        super(effectbase, forIndex);
    }
}
