package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle.LifecycleRegistry (Google's library is not served here): a
 * lifecycle whose state follows the events handed to it.
 */
public class LifecycleRegistry extends Lifecycle {
    public final Object owner;
    private volatile State state = State.INITIALIZED;

    public LifecycleRegistry(Object owner) {
        this.owner = owner;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.targetState;
    }

    @Override
    public State getCurrentState() {
        return state;
    }
}
