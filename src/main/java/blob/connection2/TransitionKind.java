package blob.connection2;

/**
 * What a state change means to listeners, as Transition.classify reports it.
 */
public enum TransitionKind {
    /** Entered CONNECTED from any phase but RECONNECTING. */
    FIRST_CONNECT,
    /** Entered CONNECTED again after a lost connection. */
    RE_CONNECTED,
    /** Entered SYNCHRONIZING. */
    FOREGROUND_SYNC_START,
    OTHER
}
