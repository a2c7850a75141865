/*
 * API client for sending telemetry payloads. The static API handle pairs a TelemetryClientBuilder
 * with a fresh client key. sendTelemetry wraps the payload in a ProviderFactory as the method's
 * filter, requires the client telemetry feature, posts the call to the manager's main handler and
 * returns the task that the TaskSource will complete.
 */
package blob.telemetry;

import android.content.Context;
import android.os.Handler;

import blob.client.Api;
import blob.client.ApiClient;
import blob.compat2.TelemetryFlags;
import blob.bytes2.Feature;
import blob.gms.TelemetryPayload;
import blob.pending.ApiManager;
import blob.pending.ApiMethod;
import blob.pending.BuiltMethod;
import blob.pending.CallMessage;
import blob.pending.MethodCall;
import blob.tasks.Task;
import blob.tasks.TaskSource;

import java.util.concurrent.atomic.AtomicInteger;

public final class TelemetryClient extends ApiClient {
    public static final Api API;

    static {
        Api.ClientKey key = new Api.ClientKey<>();
        TelemetryClientBuilder builder = new TelemetryClientBuilder();
        API = new Api<>(builder, key);
    }

    public final Task sendTelemetry(TelemetryPayload payload) {
        ApiMethod.Builder builder = new ApiMethod.Builder<>();
        Feature[] features = {TelemetryFlags.clientTelemetry};
        builder.filter = new ProviderFactory(0, payload);
        BuiltMethod method = new BuiltMethod(builder, features, false);
        TaskSource source = new TaskSource<>();
        ApiManager manager = this.manager;
        Handler handler = manager.mainHandler;
        MethodCall call = new MethodCall(method, source, apiKey);
        // The request counter is read, not incremented, and its current value travels with the
        // message.
        AtomicInteger counter = manager.requestCounter;
        // message 4 queues the call on the manager's handler
        handler.sendMessage(handler.obtainMessage(4, new CallMessage(call, counter.get(), this)));
        // The task returns right after posting; the call runs later on the handler, so it may
        // still be pending.
        return source.task;
    }

    public TelemetryClient(Context context, Api api, ApiClient.Settings settings) {
        super(context, api, settings);
    }
}
