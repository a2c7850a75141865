/*
 * Holds the EventBus, the StateMachine and the executor that Subscription reads through its owner,
 * plus the list that unregister removes subscriptions from.
 */
package blob.subscription;

import blob.events.EventBus;
import blob.diagnostics.OverflowingExecutor;
import blob.connection2.StateMachine;

import java.util.ArrayList;

public final class ListenerRegistry {

    public final EventBus scheduler;
    public final StateMachine clock;
    public final OverflowingExecutor timeline;
    public final ArrayList listeners = new ArrayList();

    public ListenerRegistry(EventBus scheduler, StateMachine clock, OverflowingExecutor timeline) {
        this.timeline = timeline;
        this.scheduler = scheduler;
        this.clock = clock;
    }

    public final void unregister(Subscription callbacks) {
        // Locks on the list itself, so any other access to listeners has to lock the same object.
        synchronized (listeners) {
            listeners.remove(callbacks);
        }
    }
}
