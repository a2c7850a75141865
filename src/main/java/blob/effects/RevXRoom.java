/*
 * Rev-X variant that stretches the reverb-time curve by about 1.46, so its top boundary moves from
 * 27.94 to roughly 40.89.
 */
package blob.effects;

import blob.pitch.EffectBase;

public final class RevXRoom extends RevX {

    public RevXRoom(EffectBase base, int channelIndex) {
        super(base, channelIndex);
    }

    @Override
    public final float getTimeScale() {
        return 1.4634932f;
    }

    @Override
    public final String getName() {
        return "Rev-X Room";
    }
}
