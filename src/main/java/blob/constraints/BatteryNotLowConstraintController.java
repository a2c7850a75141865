/*
 * Gates work on a stored Boolean reading. It applies when the spec's requiresStorageNotLow flag is
 * set, and isSatisfied returns true exactly when the tracked value is false.
 */
package blob.constraints;

import blob.model.WorkSpec;
import blob.trackers.Tracker;

/**
 * A {@link ConstraintController} for battery not low constraint.
 */
public final class BatteryNotLowConstraintController extends ConstraintController<Boolean> {

    public final int constraintId;

    public BatteryNotLowConstraintController(Tracker<Boolean> tracker) {
        super(tracker);
        // Fixed id 9, which getConstraintId returns unchanged.
        constraintId = 9;
    }

    @Override
    public final int getConstraintId() {
        return constraintId;
    }

    @Override
    public final boolean isRelevant(WorkSpec workSpec) {
        return workSpec.constraints.requiresStorageNotLow;
    }

    @Override
    public final boolean isSatisfied(Boolean value) {
        return !value;
    }
}
