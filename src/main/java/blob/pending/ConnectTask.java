/*
 * Runs as the Runnable that SignInCallback.onConnectionFailed posts to the ClientManager's
 * handler. It looks up the pending task under the callback's key and does nothing once that task
 * is gone; a non-zero error code goes straight to the task, while code 0 marks the callback as
 * resolving and requests the client's remote service.
 */
package blob.pending;

import blob.client.Api;
import blob.bytes2.ConnectionResult;
import blob.gms.ServiceConnection2;

public final class ConnectTask implements Runnable {
    public final SignInCallback callback;
    public final ConnectionResult result;

    public ConnectTask(SignInCallback signInCallback, ConnectionResult connectionResult) {
        this.callback = signInCallback;
        this.result = connectionResult;
    }

    @Override
    public final void run() {
        SignInCallback callback = this.callback;
        Api.TelemetryClient telemetryClient = callback.client;
        PendingTask task = (PendingTask) callback.service.pendingCalls
                .get(callback.key);
        if (task != null) {
            if (this.result.errorCode == 0) {
                callback.resolving = true;
                if (telemetryClient.requiresSignIn()) {
                    if (callback.resolving) {
                        ServiceConnection2 connection = callback.pendingContext;
                        if (connection != null) {
                            telemetryClient.getRemoteService(connection, callback.scopes);
                        }
                    }
                } else {
                    // Without sign-in the service is requested with no connection and the client's
                    // own scopes; a SecurityException disconnects the client and gives the task a
                    // new ConnectionResult with code 10 in place of the original result.
                    try {
                        telemetryClient.getRemoteService(null, telemetryClient.getScopes());
                    } catch (SecurityException e) {
                        telemetryClient.disconnect("Failed to get service from broker.");
                        task.handleResult(
                                new ConnectionResult(10, null, null), null);
                        return;
                    }
                }
            } else {
                task.handleResult(this.result, null);
            }
        }
    }
}
