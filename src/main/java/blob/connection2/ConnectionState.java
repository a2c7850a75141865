package blob.connection2;

import blob.pending.TokenValidator;

/**
 * Top states (phases) of the connection state machine. Each phase lists the sub states it allows
 * while it lasts, and the sub states it may be entered with. The transitions table lists, for each
 * phase, the phases it may move to, itself included, since StateMachine.checkTransition also checks
 * moves that only change the sub state.
 */
public enum ConnectionState {
    IDLE("idle",
        new SessionState[]{SessionState.IDLE},
        new SessionState[]{SessionState.IDLE}),
    CONNECTING("connecting",
        new SessionState[]{SessionState.SEARCHING, SessionState.CONNECTING, SessionState.PRE_PASSWORD,
            SessionState.SYNCHRONIZING, SessionState.POST_PASSWORD, SessionState.SYNC_ERROR,
            SessionState.CONNECTION_LOST},
        new SessionState[]{SessionState.SEARCHING, SessionState.CONNECTING, SessionState.SYNCHRONIZING}),
    WORKING("working",
        new SessionState[]{SessionState.CONNECTED, SessionState.BACKGROUND_SYNC},
        new SessionState[]{SessionState.CONNECTED, SessionState.BACKGROUND_SYNC}),
    RECONNECTING("reconnecting",
        new SessionState[]{SessionState.SEARCHING, SessionState.CONNECTING, SessionState.PRE_PASSWORD,
            SessionState.SYNCHRONIZING, SessionState.POST_PASSWORD, SessionState.SYNC_ERROR,
            SessionState.CONNECTION_LOST},
        new SessionState[]{SessionState.CONNECTION_LOST, SessionState.SEARCHING, SessionState.CONNECTING}),

    ;

    /**
     * The connected and the disconnected phase, under the other names their callers use.
     * ConnectionTask calls WORKING BACKGROUND where a reconnect ends in it.
     */
    public static final ConnectionState CONNECTED = WORKING, ONLINE = WORKING, DISCONNECTED = IDLE,
        BACKGROUND = WORKING;

    /**
     * The phase a connection posts under once its first sync has completed without a password
     * step, so a later loss or resync is handled as a reconnect.
     */
    public static final ConnectionState NOT_FULLY_INITIALIZED = RECONNECTING;

    /**
     * Short string name of the phase, kept separately from the enum constant name.
     */
    public final String label;
    public final SessionState[] allowedSubStates;
    public final SessionState[] initialSubStates;

    ConnectionState(String label, SessionState[] allowedSubStates, SessionState[] initialSubStates) {
        this.label = label;
        this.allowedSubStates = allowedSubStates;
        this.initialSubStates = initialSubStates;
    }

    // Allowed phase transitions, one entry per source phase. IDLE can follow every phase, so a
    // session can always be abandoned.
    public static final TokenValidator[] transitions = {
        new TokenValidator(IDLE, new ConnectionState[]{IDLE, CONNECTING, RECONNECTING}),
        new TokenValidator(CONNECTING, new ConnectionState[]{CONNECTING, WORKING, RECONNECTING, IDLE}),
        new TokenValidator(WORKING, new ConnectionState[]{WORKING, CONNECTING, RECONNECTING, IDLE}),
        new TokenValidator(RECONNECTING, new ConnectionState[]{RECONNECTING, WORKING, CONNECTING, IDLE}),
    };
}
