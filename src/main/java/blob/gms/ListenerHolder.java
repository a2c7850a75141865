/*
 * Holds an ApiCallbacks listener as a RemoteServiceClient failure listener.
 */
package blob.gms;

import blob.pending.ApiCallbacks;

public final class ListenerHolder implements RemoteServiceClient.BaseFailureListener {
    public final ApiCallbacks listener;

    public ListenerHolder(ApiCallbacks listener) {
        this.listener = listener;
    }
}
