/*
 * Tracks Clause registrations in one atomic state field, using compare-and-set loops instead of
 * locks. register moves the state from STATE_REG to a one-element list, then to ever longer copied
 * lists. fail swaps in STATE_CANCELLED unless the state is STATE_COMPLETED. A completed state or a
 * Sentinel makes register report 3 and a cancelled state 2, while a PendingTask makes it spin
 * until the state changes.
 */
package blob.state2;

import blob.runtime.Intrinsics;
import blob.layer3.Segment;
import blob.items.ThemeSupport;
import blob.tasks.CancelHandler;
import blob.choices.Choices;
import blob.tasks.PendingTask;
import blob.tasks.Waiter;
import blob.waiter.Clause;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class StateMachine<R> implements CancelHandler, Gate, Waiter {
    // Looks up the field below by name, so it must stay "state$volatile".
    public static final AtomicReferenceFieldUpdater STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            StateMachine.class,
            Object.class,
            "state$volatile"
    );

    // Holds a StateConstants marker, a List of clauses, a Sentinel or a PendingTask, and the shown
    // code writes it, after its initial value, only through STATE_UPDATER.
    private volatile Object state$volatile = StateConstants.STATE_REG;

    @Override
    public final void fail(Throwable th) {
        // Any state except STATE_COMPLETED, including a clause list, is replaced by
        // STATE_CANCELLED, and the throwable is not stored. The inner loop retries while the field
        // still holds the value read; once it changes, the outer loop re-reads it.
        while (true) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = STATE_UPDATER;
            Object state = atomicReferenceFieldUpdater.get(this);
            if (state == StateConstants.STATE_COMPLETED) {
                return;
            }
            do {
                if (atomicReferenceFieldUpdater.compareAndSet(this, state, StateConstants.STATE_CANCELLED)) {
                    return;
                }
            } while (atomicReferenceFieldUpdater.get(this) == state);
        }
    }

    @Override
    public final void onCancelled(Segment<?> segment, int i) {
    }

    /**
     * Adds the clause to the registered list.
     * Returns 1 when registered, 2 when cancelled, 3 when already completed.
     */
    public final int register(Clause clause) {
        Object state;
        while (true) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = STATE_UPDATER;
            state = atomicReferenceFieldUpdater.get(this);
            // Busy-waits, re-reading until another writer replaces the PendingTask.
            if (state instanceof PendingTask) {
                continue;
            }
            if (Intrinsics.areEqual(state, StateConstants.STATE_COMPLETED) || (state instanceof StateMachine.Sentinel)) {
                return 3;
            }
            if (Intrinsics.areEqual(state, StateConstants.STATE_CANCELLED)) {
                return 2;
            }
            boolean registering = Intrinsics.areEqual(state, StateConstants.STATE_REG);
            boolean swapped = false;
            if (registering) {
                List list = Choices.listOf(clause);
                do {
                    if (atomicReferenceFieldUpdater.compareAndSet(this, state, list)) {
                        swapped = true;
                        break;
                    }
                } while (atomicReferenceFieldUpdater.get(this) == state);
                if (swapped) {
                    return 1;
                }
                continue;
            }
            if (!(state instanceof List)) {
                break;
            }
            // Copy-on-write: a list of n clauses becomes a new list of n+1 swapped in by CAS, so
            // register never mutates a list it has published. A lost race rebuilds the list from
            // the fresh state.
            Collection collection = (Collection) state;
            ArrayList updated = new ArrayList(collection.size() + 1);
            updated.addAll(collection);
            updated.add(clause);
            do {
                if (atomicReferenceFieldUpdater.compareAndSet(this, state, updated)) {
                    swapped = true;
                    break;
                }
            } while (atomicReferenceFieldUpdater.get(this) == state);
            if (swapped) {
                return 1;
            }
        }
        // Reached only for a state that matches none of the known kinds.
        ThemeSupport.throwWithValue(state, "Unexpected state: ");
        return 0;
    }

    // An empty marker; a state holding one counts as completed for register.
    public final class Sentinel {
    }

    @Override
    public final boolean tryRegister(Clause clause, Object obj) {
        // Only result 1 maps to true; cancelled and completed both give false.
        return register(clause) == 1;
    }
}
