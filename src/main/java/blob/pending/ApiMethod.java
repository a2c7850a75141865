/*
 * Holds an API method's feature array and whether it is optional. Optional ends up true only when
 * a feature array is given and the caller asked for it.
 */
package blob.pending;

public abstract class ApiMethod<A extends blob.client.ClientTelemetry.ClientCallbacks, ResultT> {
    public final boolean optional;
    public final blob.bytes2.Feature[] clients;

    public static final class Builder<A extends blob.client.ClientTelemetry.ClientCallbacks, ResultT> {
        public blob.telemetry.ProviderFactory listener;
    }
    public ApiMethod(blob.bytes2.Feature[] features, boolean optional) {
        this.clients = features;
        // Example: (null, true) stores false, while a non-null array with true stores true.
        if (features != null && optional) {
            optional = true;
        } else {
            optional = false;
        }
        this.optional = optional;
    }
}
