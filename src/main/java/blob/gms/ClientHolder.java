/*
 * Holds a legacy callbacks object as a RemoteServiceClient base-callbacks value.
 */
package blob.gms;

import blob.pending.LegacyCallbacksBase;

public final class ClientHolder implements RemoteServiceClient.BaseCallbacks {
    public final LegacyCallbacksBase client;

    public ClientHolder(LegacyCallbacksBase callbacks) {
        this.client = callbacks;
    }
}
