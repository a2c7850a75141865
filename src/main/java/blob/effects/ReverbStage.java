/*
 * Reverb Hall variant that keeps the inherited parameter layout, since reset is final there, and
 * only reports its own name.
 */
package blob.effects;

import blob.pitch.EffectBase;

public final class ReverbStage extends ReverbHall {

    public ReverbStage(EffectBase base, int channelIndex) {
        super(base, channelIndex);
    }

    @Override
    public final String getName() {
        return "Reverb Stage";
    }
}
