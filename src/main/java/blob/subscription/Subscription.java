/*
 * Watches a connection state machine and fires its callbacks once the target phase is reached. On
 * a transition into targetState it dispatches the success and failure actions through the
 * registry's EventBus. It then detaches from the state machine and the registry. release sets the
 * target to CONNECTED, and retain turns on keepAlive. With keepAlive on, a transition to any phase
 * other than targetState or ignoredState detaches the subscription without dispatching. dispose
 * hands a TaskRunnable holding this subscription to the registry's executor.
 */
package blob.subscription;

import blob.remote2.TaskRunnable;
import blob.binding7.Callback;
import blob.connection2.ConnectionState;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.connection2.StateMachine;

public final class Subscription implements Handle, TransitionListener {

    public final Object successAction;
    public final Object failureAction;
    public final ListenerRegistry owner;
    public ConnectionState ignoredState;
    public ConnectionState targetState;
    public boolean keepAlive;

    public Subscription(Object successCallback, Object failureCallback, ListenerRegistry registry) {
        this.successAction = successCallback;
        this.failureAction = failureCallback;
        this.owner = registry;
    }

    @Override
    public final void onTransition(Transition event, Object userData) {
        ListenerRegistry registry = owner;
        StateMachine stateMachine = registry.clock;
        ConnectionState nextState = event.to.phase;

        // targetState is null until release is called, so before then no transition dispatches.
        if (nextState == targetState) {
            registry.scheduler.dispatch(1, successAction, failureAction);
            stateMachine.removeListener(this);
            registry.unregister(this);
            return;
        }
        // With keepAlive set and ignoredState left null, the first transition to any phase other
        // than the target detaches the subscription without a callback.
        if (keepAlive && nextState != ignoredState) {
            stateMachine.removeListener(this);
            registry.unregister(this);
        }
    }

    @Override
    public final Handle retain() {
        keepAlive = true;
        // Returning this allows chaining, as in retain().release().
        return this;
    }

    @Override
    public final Handle release() {
        // Replaces any earlier target with CONNECTED (the working phase).
        targetState = ConnectionState.CONNECTED;
        return this;
    }

    @Override
    public final void dispose() {
        owner.timeline.execute(new TaskRunnable(7, this));
    }

    public static final class NoOpHandle implements Handle {

        @Override
        public final Handle retain() {
            return this;
        }

        @Override
        public final Handle release() {
            return this;
        }

        @Override
        public final void dispose() {
        }
    }
}
