package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle.Lifecycle (Google's library is not served here): the events a
 * lifecycle goes through and the state they lead to.
 */
public abstract class Lifecycle {
    public abstract State getCurrentState();

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED
    }

    public enum Event {
        ON_CREATE(State.CREATED), ON_START(State.STARTED), ON_STOP(State.CREATED), ON_DESTROY(State.DESTROYED);

        /** The state that the lifecycle is in after this event. */
        public final State targetState;

        Event(State targetState) {
            this.targetState = targetState;
        }
    }
}
