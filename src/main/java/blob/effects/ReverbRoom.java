/*
 * Reverb Hall variant that keeps the inherited parameter layout, since reset is final there, and
 * only reports its own name.
 */
package blob.effects;

import blob.pitch.EffectBase;

public final class ReverbRoom extends ReverbHall {

    public ReverbRoom(EffectBase base, int channelIndex) {
        super(base, channelIndex);
    }

    @Override
    public final String getName() {
        return "Reverb Room";
    }
}
