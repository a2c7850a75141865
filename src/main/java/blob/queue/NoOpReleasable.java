/*
 * Releasable returned when a lock could not be taken.
 */
package blob.queue;

public final class NoOpReleasable implements QueueWorker.Releasable {
    @Override
    public final void close() {
    }
}
