/*
 * Service client for the client telemetry binder interface: it passes a fixed service id and the
 * listeners to ServiceClient, and answers its hooks with a fixed descriptor, start action and
 * minimum version, the full TelemetryFlags feature list and empty extras. createServiceInterface
 * turns the bound binder into a ClientTelemetryProxy.
 */
package blob.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import blob.compat2.TelemetryFlags;
import blob.bytes2.Feature;
import blob.gms.ClientSettings;
import blob.gms.ServiceClient;
import blob.gms.ServiceOptions;
import blob.pending.ConnectionListener;

public final class TelemetryServiceClient extends ServiceClient
{
    public final ServiceOptions config;

    public TelemetryServiceClient(Context context, Looper looper, ClientSettings settings, ServiceOptions config, ConnectionListener connectedListener, ConnectionListener failedListener) {
        super(context, looper, 270, settings, connectedListener, failedListener);
        this.config = config;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        IInterface result;
        // A null binder yields null; a same-process ClientTelemetryProxy is reused, and anything
        // else is wrapped in a new proxy.
        if(binder == null) {
            result = null;
        } else {
            // This descriptor string must match getServiceDescriptor and the proxy's descriptor,
            // or the local lookup misses.
            IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if(local instanceof ClientTelemetryProxy) {
                result = (ClientTelemetryProxy)local;
            } else {
                result = new ClientTelemetryProxy(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
            }
        }

        return result;
    }

    @Override
    public final Feature[] getFeatures() {
        return TelemetryFlags.all;
    }

    @Override
    public final Bundle getExtraArgs() {
        // A new empty Bundle is built on every call.
        return new Bundle();
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean requiresGooglePlayServices() {
        return true;
    }
}
