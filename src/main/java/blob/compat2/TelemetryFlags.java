/*
 * Declares the client telemetry Feature and lists it in an array of every Feature this class
 * defines.
 */
package blob.compat2;

import blob.bytes2.Feature;

public final class TelemetryFlags {

    public static final Feature clientTelemetry = new Feature("CLIENT_TELEMETRY", -1, 1L, false);

    public static final Feature[] all = new Feature[] {
            clientTelemetry
    };
}
