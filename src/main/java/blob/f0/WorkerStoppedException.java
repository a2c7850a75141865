package blob.f0;

import java.util.concurrent.CancellationException;

/**
 * Ends a worker that was stopped before it finished; the reason tells why it was stopped.
 */
public final class WorkerStoppedException extends CancellationException {
    public final int reason;

    public WorkerStoppedException(int reason) {
        this.reason = reason;
    }
}
