/*
 * Links connection failures for one client to the pending task stored under its ClientKey in
 * ClientManager.pendingCalls. onConnectionFailed does no work itself but posts a ConnectTask to
 * the manager's handler, while handleSignInFailed runs on the caller's thread, disconnects the
 * task's client and passes the result to the task.
 */
package blob.pending;

import blob.client.Api;
import blob.bytes2.ConnectionResult;
import blob.gms.BaseClient;
import blob.common3.Preconditions;
import blob.gms.ServiceConnection2;

import java.util.Set;

public final class SignInCallback implements BaseClient.OnConnectionFailedListener {
    public final ClientKey key;
    public boolean resolving;
    public final Set scopes;
    public final ClientManager service;
    public final Api.TelemetryClient client;
    public final ServiceConnection2 pendingContext;

    public SignInCallback(ClientManager clientManager, Api.TelemetryClient telemetryClient, ClientKey key) {
        this.service = clientManager;
        // pendingContext and scopes are final and stay null; resolving starts false until
        // ConnectTask sets it.
        this.pendingContext = null;
        this.scopes = null;
        this.resolving = false;
        this.client = telemetryClient;
        this.key = key;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        this.service.handler.post(new ConnectTask(this, connectionResult));
    }

    public final void handleSignInFailed(ConnectionResult connectionResult) {
        PendingTask task = (PendingTask) this.service.pendingCalls.get(this.key);
        // With no task under this key, the failure is dropped.
        if (task != null) {
            Preconditions.checkNotNull(task.error.handler);
            Api.TelemetryClient telemetryClient = task.client;
            telemetryClient.disconnect(new StringBuilder("onSignInFailed for ").append(
                    telemetryClient.getClass().getName()).append(" with ").append(connectionResult).toString());
            task.handleResult(connectionResult, null);
        }
    }
}
