/*
 * Client builder whose buildClient returns no client: throw null raises a NullPointerException on
 * every call, whatever the arguments.
 */
package blob.client2;

import android.content.Context;
import android.os.Looper;

import blob.client.ApiHelper;
import blob.client.ClientTelemetry;
import blob.gms.ClientSettings;

public final class ClientBuilder extends ClientTelemetry.AbstractClientBuilder {
    @Override
    public final ClientTelemetry.TelemetryClient buildClient(Context context, Looper looper, ClientSettings settings, Object options, ApiHelper.LegacyCallbacks connectionCallbacks, ApiHelper.DeprecatedApiCallbacks failedListener) {
        throw null;
    }
}
