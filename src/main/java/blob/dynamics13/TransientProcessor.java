/*
 * Sets up the transient type from the plain threshold, a ratio wrapped with a RatioParam tag, and
 * the mix slot as gain. The burn and transient flags are bound under their keys, and the knee and
 * sidechain level slots are reused for the recoveryMode and attackMode keys. It reports four
 * bands.
 */
package blob.dynamics13;

import blob.binding4.DelegatingObserver.TaggedDelegate;
import blob.model.TypedKey;
import blob.dynamics6.RatioParam;

public final class TransientProcessor extends DynamicsProcessor {

    public static final TypedKey<Float> recoveryMode = TypedKey.floatKey("recoveryMode");
    public static final TypedKey<Float> attackMode = TypedKey.floatKey("attackMode");
    public static final TypedKey<Boolean> burn = TypedKey.booleanKey("burn");
    public static final TypedKey<Boolean> transientFlag = TypedKey.booleanKey("transient");

    public TransientProcessor(DynamicsParams parent) {
        super(parent);
        setThreshold(parent.getThreshold());
        TaggedDelegate<Float> ratioDelegate = new TaggedDelegate<>(parent.getRatio(), new RatioParam());
        setRatio(ratioDelegate);
        setGain(parent.getMix());
        bindTyped(burn, parent.getBurn());
        bindTyped(transientFlag, parent.getTransient());
        bindTyped(recoveryMode, parent.getKnee());
        bindTyped(attackMode, parent.getSidechainLevel());
    }

    @Override
    public final int getBandCount() {
        return 4;
    }
}
