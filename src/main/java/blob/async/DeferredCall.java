package blob.async;

import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;

/**
 * A call queued on an executor, picked by kind. Kind 2 records an error event on the Telemetry.
 */
public final class DeferredCall implements Runnable {
    public final Telemetry telemetry;
    public final String error, context, originalError, detailedError;
    public final int kind;

    public DeferredCall(Telemetry telemetry, String error, String context, String originalError, String detailedError, int kind) {
        this.telemetry = telemetry;
        this.error = error;
        this.context = context;
        this.originalError = originalError;
        this.detailedError = detailedError;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                TelemetryEvent event = new TelemetryEvent(context, "error");
                event.addData("error", error);
                event.addData("originalError", originalError);
                event.addData("detailedError", detailedError);
                telemetry.track(event);
                break;
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
