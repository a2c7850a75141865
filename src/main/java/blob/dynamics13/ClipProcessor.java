/*
 * Sets up the clip type from the parent's raw and scaled attack, release, ratio and threshold
 * slots and its sidechain gain, and reports four bands.
 */
package blob.dynamics13;

public final class ClipProcessor extends DynamicsProcessor {

    public ClipProcessor(DynamicsParams parent) {
        super(parent);
        setAttack(parent.getAttackRaw());
        setRelease(parent.getReleaseRaw());
        setRatio(parent.getRatioRaw());
        setThreshold(parent.getThresholdScaled());
        setGain(parent.getSidechainGain());
    }

    @Override
    public final int getBandCount() {
        return 4;
    }
}
