/*
 * Reads an IdleTracker's Boolean but applies to specs whose requiresBatteryNotLow flag is set.
 * isSatisfied returns the negated reading.
 */
package blob.constraints;

import blob.model.WorkSpec;
import blob.trackers.IdleTracker;

public final class DeviceIdleConstraintController extends ConstraintController<Boolean> {

    public final int constraintId;

    public DeviceIdleConstraintController(IdleTracker tracker) {
        super(tracker);
        // Fixed id 5, which getConstraintId returns unchanged.
        constraintId = 5;
    }

    @Override
    public final int getConstraintId() {
        return constraintId;
    }

    @Override
    public final boolean isRelevant(WorkSpec workSpec) {
        return workSpec.constraints.requiresBatteryNotLow;
    }

    @Override
    public final boolean isSatisfied(Boolean value) {
        return !value;
    }
}
