package blob.connection2;

import blob.devson.DevsonException;
import blob.pending.TokenValidator;
import blob.layer.Log2;
import blob.netheader.DispatchRunnable;
import blob.diagnostics.OverflowingExecutor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current phase and sub state, plus the listeners that are told about moves. post does
 * not change current; it hands the new state to the dispatcher wrapped in a DispatchRunnable.
 */
public final class StateMachine {

    public StateInfo current;
    public StateInfo initial;
    public final OverflowingExecutor dispatcher;
    /**
     * A copy-on-write list lets listeners add or remove themselves while a notification is
     * iterating over it.
     */
    public final CopyOnWriteArrayList<TransitionListener> listeners = new CopyOnWriteArrayList<>();

    public StateMachine(OverflowingExecutor dispatcher) {
        this.dispatcher = dispatcher;
        current = new StateInfo(ConnectionState.IDLE, SessionState.IDLE);
        initial = new StateInfo(ConnectionState.IDLE, SessionState.IDLE);
    }

    public void addListener(TransitionListener listener) {
        listeners.add(listener);
    }

    /**
     * Brings a late listener up to date with one synthetic transition from initial, IDLE:IDLE as
     * constructed, straight to the current state.
     */
    public void replayTo(TransitionListener listener) {
        listener.onTransition(new Transition(initial, current), this);
    }

    public void removeListener(TransitionListener listener) {
        listeners.remove(listener);
    }

    public void post(StateInfo state, Object obj) {
        dispatcher.post(new DispatchRunnable(this, state, obj, 1));
    }

    /**
     * Throws DevsonException when the phase move or the sub state move is not in its transitions
     * table. If the target sub state is not allowed for the phase, or is not an initial sub state
     * of a new phase, this only logs a warning and returns without checking the sub state table.
     */
    public void checkTransition(StateInfo to, Object obj) throws DevsonException {
        ConnectionState topC = current.phase, topN = to.phase;
        SessionState downC = current.subState, downN = to.subState;

        if (topC == topN && current.subState == downN) {
            // No net primary state change, skip sub state check as well.
            return;
        }

        // Check whether the main state transition is allowed.
        if (!TokenValidator.isValidTransition(ConnectionState.transitions, topC, topN)) {
            throw new DevsonException("Top state transition from "+current+" to "+to+" not allowed | "+obj);
        }

        // If the transition obeys the top level state machine, check whether the down state
        // also obeys the up state machine ...
        if (current.phase == topN) {
            boolean found = false;
            for (SessionState token : topN.allowedSubStates) {
                if (token == downN) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                Log2.warn("Top state doesn't allow down state: " + to + " | " + obj);
                return;
            }
        }

        // If we are intending to change subMachine state, check whether it agrees to do so!
        if (current.phase != topN) {
            boolean found = false;
            for (SessionState token : topN.initialSubStates) {
                if (token == downN) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                Log2.warn("Top state doesn't allow init down state: " + to + " | " + obj);
                return;
            }
        }

        // ... before we check whether the substates are compatible.
        downC = current.subState;
        if (!TokenValidator.isValidTransition(SessionState.transitions, downC, downN)) {
            throw new DevsonException("Down state transition from "+current+" to "+to+" not allowed | "+obj);
        }
    }

}
