/*
 * Sets up the opto type with the opto limit level as threshold and the gain trim as gain. The opto
 * enabled and gain level slots are bound by key name and labelled Limit and Emphasis. It reports
 * four bands.
 */
package blob.dynamics13;

import blob.model.TypedKey;
import blob.binding7.Slot;

public final class OptoProcessor extends DynamicsProcessor {

    public static final TypedKey<Float> optoEmphasis = TypedKey.floatKey("optoTronikEmphasis");
    public static final TypedKey<Boolean> optoLimit = TypedKey.booleanKey("optoTronikLimit");

    public OptoProcessor(DynamicsParams parent) {
        super(parent);
        setThreshold(parent.getOptoLimitLevel());
        setGain(parent.getGainTrim());
        Slot<Boolean> limitParam = parent.getOptoEnabled();
        bindValue(optoLimit.name, limitParam).name = "Limit";
        Slot<Float> emphasisParam = parent.getGainLevel();
        bindValue(optoEmphasis.name, emphasisParam).name = "Emphasis";
    }

    @Override
    public final int getBandCount() {
        return 4;
    }
}
