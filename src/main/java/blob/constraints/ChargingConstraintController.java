/*
 * Ties the tracked Boolean to work specs that set requiresCharging. isSatisfied inverts the
 * reading, so for such specs a false value makes isMet true.
 */
package blob.constraints;

import blob.model.WorkSpec;
import blob.trackers.Tracker;

public final class ChargingConstraintController extends ConstraintController<Boolean> {

    public final int constraintId;

    public ChargingConstraintController(Tracker<Boolean> tracker) {
        super(tracker);
        // Fixed id 6, which getConstraintId returns unchanged.
        constraintId = 6;
    }

    @Override
    public final int getConstraintId() {
        return constraintId;
    }

    @Override
    public final boolean isRelevant(WorkSpec workSpec) {
        return workSpec.constraints.requiresCharging;
    }

    @Override
    public final boolean isSatisfied(Boolean value) {
        return !value;
    }
}
