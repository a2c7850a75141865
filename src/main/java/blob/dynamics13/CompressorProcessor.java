/*
 * Sets up the compressor type from the parent's curve-tagged slots: attack and release as they
 * are, input gain as threshold and output gain as gain. The ratio mode, detector mode and detector
 * slots are bound under the short keys rm, de and di. It reports four bands.
 */
package blob.dynamics13;

import blob.model.TypedKey;

public final class CompressorProcessor extends DynamicsProcessor {

    public static final TypedKey<Integer> ratioMode = TypedKey.intKey("rm");
    public static final TypedKey<Integer> detectorMode = TypedKey.intKey("de");
    public static final TypedKey<Integer> dimensionMode = TypedKey.intKey("di");

    public CompressorProcessor(DynamicsParams parent) {
        super(parent);
        setAttack(parent.getAttackCs());
        setRelease(parent.getReleaseScaled());
        setThreshold(parent.getInputGainCs());
        setGain(parent.getOutputGainCs());
        bindTyped(ratioMode, parent.getRatioMode());
        bindTyped(detectorMode, parent.getDetectorMode());
        bindTyped(dimensionMode, parent.getDetector());
    }

    @Override
    public final int getBandCount() {
        return 4;
    }
}
