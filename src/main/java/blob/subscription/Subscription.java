package blob.subscription;

import blob.actions.SubscriptionAction;
import blob.binding7.Callback;
import blob.state.State;
import blob.state.StateEvent;
import blob.gesture.StateListener;
import blob.connection2.StateMachine;

public final class Subscription implements Handle, StateListener {

    public final Object successAction;
    public final Object failureAction;
    public final ListenerRegistry owner;
    public State ignoredState;
    public State targetState;
    public boolean keepAlive;

    public Subscription(Object successCallback, Object failureCallback, ListenerRegistry registry) {
        this.successAction = successCallback;
        this.failureAction = failureCallback;
        this.owner = registry;
    }

    @Override
    public final void onTransition(StateEvent event, Object userData) {
        ListenerRegistry registry = owner;
        StateMachine stateMachine = registry.clock;
        State nextState = event.transition.target;

        // Reaching the target dispatches the success/failure pair once. The subscription then
        // detaches from the state machine and the registry so it cannot fire again.
        if (nextState == targetState) {
            registry.scheduler.dispatch(1, successAction, failureAction);
            stateMachine.removeListener(this);
            registry.unregister(this);
            return;
        }
        // After retain(), any transition other than to the target or to ignoredState ends the
        // subscription without dispatching.
        if (keepAlive && nextState != ignoredState) {
            stateMachine.removeListener(this);
            registry.unregister(this);
        }
    }

    @Override
    public final Handle retain() {
        keepAlive = true;
        return this;
    }

    @Override
    public final Handle release() {
        // Replaces any earlier target with FINISHED.
        targetState = State.FINISHED;
        return this;
    }

    @Override
    public final void dispose() {
        // Detaching is handed to the timeline executor rather than done on the calling thread.
        owner.timeline.execute(new SubscriptionAction(7, this));
    }

    /**
     * A handle whose calls all do nothing.
     */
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
