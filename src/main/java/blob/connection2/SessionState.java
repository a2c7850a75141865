/*
 * Lists the sub states of a connection, each with a short label. A table gives, for each source
 * state, the sub states it may move to. StateMachine.checkTransition checks this table through
 * TokenValidator.isValidTransition and rejects a move it does not allow with a DevsonException. A
 * change that keeps the same phase and sub state is not checked, so no state lists itself.
 */
package blob.connection2;

import blob.pending.TokenValidator;

public enum SessionState {
    IDLE("idle"),
    SEARCHING("searching"),
    CONNECTING("connecting"),
    PRE_PASSWORD("prePass"),
    SYNCHRONIZING("syncing"),
    POST_PASSWORD("postPass"),
    /**
     * Only entered from CONNECTED; it can only move back to CONNECTED, or to CONNECTION_LOST or
     * IDLE.
     */
    BACKGROUND_SYNC("backgroundSync"),
    /**
     * Left only for CONNECTING or IDLE; entering it makes AutoReconnect try again when
     * auto-reconnect is on.
     */
    SYNC_ERROR("syncError"),
    CONNECTED("connected"),
    /**
     * Like SYNC_ERROR, it only leads to CONNECTING or IDLE, which lets a reconnect start the
     * attempt over.
     */
    CONNECTION_LOST("connectionLost"),

    ;

    public final String label;

    SessionState(String label) {
        this.label = label;
    }

    // Allowed sub state transitions, one entry per source state.
    public static final TokenValidator[] transitions = {
        // IDLE
        new TokenValidator(IDLE, new SessionState[]{
            SEARCHING,
            CONNECTING
        }),
        // SEARCHING
        new TokenValidator(SEARCHING, new SessionState[]{
            CONNECTING,
            IDLE
        }),
        // CONNECTING
        new TokenValidator(CONNECTING, new SessionState[]{
            PRE_PASSWORD, SYNCHRONIZING,
            CONNECTION_LOST, IDLE
        }),
        // PRE_PASSWORD
        new TokenValidator(PRE_PASSWORD, new SessionState[]{
            SYNCHRONIZING,
            CONNECTION_LOST, IDLE
        }),
        // SYNCHRONIZING
        new TokenValidator(SYNCHRONIZING, new SessionState[]{
            CONNECTED, POST_PASSWORD,
            CONNECTION_LOST, SYNC_ERROR, IDLE
        }),
        // POST_PASSWORD
        new TokenValidator(POST_PASSWORD, new SessionState[]{
                CONNECTED,
                CONNECTION_LOST, IDLE
        }),
        // SYNC_ERROR
        new TokenValidator(SYNC_ERROR, new SessionState[]{
            CONNECTING, IDLE
        }),
        // CONNECTED
        new TokenValidator(CONNECTED, new SessionState[]{
            BACKGROUND_SYNC,
            CONNECTING,
            CONNECTION_LOST, IDLE
        }),
        // BACKGROUND_SYNC
        new TokenValidator(BACKGROUND_SYNC, new SessionState[]{
            CONNECTED,
            CONNECTION_LOST, IDLE
        }),
        // CONNECTION_LOST
        new TokenValidator(CONNECTION_LOST, new SessionState[]{
            CONNECTING, IDLE
        }),
    };
}
