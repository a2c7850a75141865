/*
 * Gated-reverb variant that passes the channel index and initial mode straight to GatedReverb and
 * only reports its own name.
 */
package blob.effects;

import blob.pitch.EffectBase;

public final class ReverseGate extends GatedReverb {

    public ReverseGate(EffectBase base, int channelIndex, int initialMode) {
        super(base, channelIndex, initialMode);
    }

    @Override
    public final String getName() {
        return "Reverse Gate";
    }
}
