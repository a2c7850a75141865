/*
 * Reuses the hall reverb's final reset and category unchanged and reports the name "Reverb Room"
 * instead.
 */
package blob.delaymods;

import blob.pitch.EffectBase;

public final class ReverbRoomEffect extends ReverbHallEffect {
    @Override
    public final String getName()
    {
        return "Reverb Room";
    }

    public ReverbRoomEffect(EffectBase effectbase, int forIndex) {
        super(effectbase, forIndex);
    }
}
