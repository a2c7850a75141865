/*
 * Carries app state as flat strings and an int for FieldBinding serialization, and converts it to
 * and from StateDetails. The constructor flattens the enums to their ids, and toStateDetails maps
 * the ids back. A round trip therefore keeps both enum values, and keeps the progress for the
 * three sync states.
 */
package org.dranevik.mixingstation.api.dto;

import blob.json.JsonMap;
import blob.annotations2.FieldBinding;
import blob.state.AppState;
import blob.state.StateDetails;
import blob.state.TopState;

public class AppStateDto {

    @FieldBinding
    public String msg;

    @FieldBinding
    public String topState;

    @FieldBinding
    public String state;

    @FieldBinding
    public int progress;

    public AppStateDto() {
    }

    public AppStateDto(StateDetails stateDetails) {
        msg = stateDetails.getMessage();
        topState = stateDetails.topState.id;

        AppState appState = stateDetails.state;
        state = appState.id;

        // Progress is read only for the three sync states, from the "prg" key of extras, and is 0
        // when extras is null. For every other state it keeps its default of 0.
        if (appState == AppState.BACKGROUND_SYNC ||
            appState == AppState.SCENE_RECALL ||
            appState == AppState.SYNCHRONIZING) {
            JsonMap stateData = stateDetails.extras;
            progress = stateData != null ? stateData.getInt(
                    0,
                    "prg"
            ) : 0;
        }
    }

    /**
     * An unknown or null id falls back to TopState.IDLE or AppState.IDLE, because equals on null
     * returns false; for example, state "foo" becomes AppState.IDLE.
     */
    public StateDetails toStateDetails() {
        TopState topState = TopState.IDLE;
        for (TopState detail : TopState.values()) {
            if (detail.id.equals(this.topState)) {
                topState = detail;
                break;
            }
        }

        AppState state = AppState.IDLE;
        for (AppState detail : AppState.values()) {
            if (detail.id.equals(this.state)) {
                state = detail;
                break;
            }
        }

        StateDetails stateDetails = new StateDetails(
                topState,
                state
        );
        // Progress is restored only for the same three states that wrote it.
        if (state == AppState.BACKGROUND_SYNC ||
            state == AppState.SCENE_RECALL ||
            state == AppState.SYNCHRONIZING) {
            stateDetails.setProgress(progress);
        }

        return stateDetails;
    }
}
