/*
 * Sets up the peak type from the peak threshold and peak release slots, uses the mix slot as gain,
 * binds the peak flag and reports four bands.
 */
package blob.dynamics13;

import blob.model.TypedKey;

public final class PeakProcessor extends DynamicsProcessor {

    public static final TypedKey<Boolean> peakMode = TypedKey.booleanKey("peakMode");

    public PeakProcessor(DynamicsParams parent) {
        super(parent);
        setThreshold(parent.getPeakThreshold());
        setGain(parent.getMixSource());
        setRelease(parent.getPeakRelease());
        bindTyped(peakMode, parent.getPeak());
    }

    @Override
    public final int getBandCount() {
        return 4;
    }
}
