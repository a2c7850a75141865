/*
 * Rev-X variant that stretches the reverb-time curve by about 1.68, so its first segment spans
 * roughly 0.470 to 7.83 instead of 0.28 to 4.66.
 */
package blob.effects;

import blob.pitch.EffectBase;

public final class RevXPlate extends RevX {

    public RevXPlate(EffectBase base, int channelIndex) {
        super(base, channelIndex);
    }

    @Override
    public final float getTimeScale() {
        return 1.6793128f;
    }

    @Override
    public final String getName() {
        return "Rev-X Plate";
    }
}
