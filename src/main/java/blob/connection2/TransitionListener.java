package blob.connection2;

/**
 * replayTo calls this once, passing the StateMachine itself as ev.
 */
public interface TransitionListener {
    /**
     * Called when the state machine moved to a new state.
     */
    void onTransition(Transition tr, Object ev);
}
