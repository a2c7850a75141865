/*
 * Mirrors a StateInfo as label strings plus a message and a progress value, and rebuilds a
 * StateInfo from those labels.
 */
package org.dranevik.mixingstation.api.dto.app;

import blob.connection2.ConnectionState;
import blob.connection2.SessionState;
import blob.connection2.StateInfo;
import blob.annotations2.FieldBinding;

public class AppStateDto {

    public AppStateDto(StateInfo info) {
        this.msg = info.getMessage();
        this.topState = info.phase.label;
        this.state = info.subState.label;
        // Progress is filled only in the two syncing sub-states; it stays 0 in every other state,
        // and is 0 when settings are null.
        if (info.subState == SessionState.BACKGROUND_SYNC || info.subState == SessionState.SYNCHRONIZING) {
            this.progress = info.settings != null ? info.settings.getInt(0, "prg") : 0;
        }
    }

    public StateInfo toStateDetails() {
        // Labels are matched by linear search, and an unknown label falls back to IDLE at both
        // levels.
        ConnectionState topState = ConnectionState.IDLE;
        for (ConnectionState s : ConnectionState.values()) {
            if (s.label.equals(this.topState)) {
                topState = s;
                break;
            }
        }

        SessionState subState = SessionState.IDLE;
        for (SessionState s : SessionState.values()) {
            if (s.label.equals(this.state)) {
                subState = s;
                break;
            }
        }

        StateInfo out = new StateInfo(topState, subState);
        // Progress is restored only in the same two sub-states, so a value set for any other state
        // is dropped.
        if (subState == SessionState.BACKGROUND_SYNC || subState == SessionState.SYNCHRONIZING) {
            out.setProgress(this.progress);
        }
        return out;
    }

    public AppStateDto() {
    }

    @FieldBinding
    public String msg;

    @FieldBinding
    public String topState;

    @FieldBinding
    public String state;

    @FieldBinding
    public int progress;

}
