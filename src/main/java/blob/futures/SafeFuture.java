package blob.futures;

/**
 * The future handed out for a completer. Cancelling it tells the completer's cancellation
 * future, so the work behind it can stop.
 */
public final class SafeFuture<V> extends PendingFuture<V> {
    public final Completer<V> completer;

    public SafeFuture(Completer<V> completer) {
        this.completer = completer;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = super.cancel(mayInterruptIfRunning);
        if (cancelled) {
            completer.cancellationFuture.set(null);
        }
        return cancelled;
    }

    @Override
    public String toString() {
        return super.toString() + "[tag=" + completer.tag + "]";
    }
}
