/*
 * TelemetryClient that also offers a disconnect() call.
 */
package blob.client2;

import blob.client.ClientTelemetry;

public interface Connection extends ClientTelemetry.TelemetryClient {
    void disconnect();
}
