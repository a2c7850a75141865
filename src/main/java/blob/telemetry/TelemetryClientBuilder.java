/*
 * Client builder with no overrides; TelemetryClient uses it for its static API handle.
 */
package blob.telemetry;

import blob.client.Api;

public final class TelemetryClientBuilder extends Api.AbstractClientBuilder {}
