/*
 * Pairs the previous and new state of one state change and answers questions about that change for
 * listeners.
 */
package blob.connection2;

public final class Transition {
    public final StateInfo from, to;

    public Transition(StateInfo from, StateInfo to) {
        this.from = from;
        this.to = to;
    }

    public boolean isEntering(SessionState state) {
        // True only when the sub state actually changes: CONNECTION_LOST to CONNECTION_LOST with a
        // new message gives false.
        return from.subState != state && to.subState == state;
    }

    public boolean matches(SessionState from, SessionState to) {
        return this.from.subState == from && this.to.subState == to;
    }

    public TransitionKind classify() {
        // Example: RECONNECTING:SYNCHRONIZING to CONNECTED gives RE_CONNECTED, while
        // BACKGROUND_SYNC to CONNECTED gives OTHER.
        if (isEntering(SessionState.CONNECTED) && from.subState != SessionState.BACKGROUND_SYNC) {
            if (from.phase == ConnectionState.RECONNECTING) {
                return TransitionKind.RE_CONNECTED;
            } else {
                return TransitionKind.FIRST_CONNECT;
            }
        } else if (isEntering(SessionState.SYNCHRONIZING)) {
            return TransitionKind.FOREGROUND_SYNC_START;
        }
        return TransitionKind.OTHER;
    }
}
