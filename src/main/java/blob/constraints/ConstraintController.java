package blob.constraints;

import blob.coroutines.EmptyContext;
import blob.flow.ChannelFlow;
import blob.model.WorkSpec;
import blob.netheader.Constraints;
import blob.trackers.Tracker;
import blob.waiter.BufferOverflow;

/**
 * Base for constraints that read one tracked value, paired with a per-spec relevance test that
 * subclasses supply.
 */
public abstract class ConstraintController<T> implements Constraint {

    public final Tracker<T> tracker;

    public ConstraintController(Tracker<T> tracker) {
        this.tracker = tracker;
    }

    public abstract int getConstraintId();

    // True when the work spec uses this constraint and the tracked value currently blocks it.
    @Override
    public final boolean isMet(WorkSpec workSpec) {
        // Short-circuits, so the tracker is read only for work specs that use this constraint.
        return isRelevant(workSpec) && isSatisfied(tracker.getValue());
    }

    /**
     * Checks the value read from the {@link Tracker}; returns {@code true} when it leaves the
     * constraint unmet.
     */
    public abstract boolean isSatisfied(T value);

    @Override
    public final ChannelFlow observeConstraints(Constraints initialConstraints) {
        // Every call returns a new flow backed by a new Collector for this controller.
        return new ChannelFlow<>(
                new Collector(this, null),
                EmptyContext.INSTANCE,
                -2, BufferOverflow.SUSPEND);
    }
}
