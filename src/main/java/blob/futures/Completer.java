package blob.futures;

/**
 * Completes the future it belongs to from the code that does the work. The tag names that work
 * for debugging; the cancellation future is done once the future is cancelled.
 */
public final class Completer<V> {
    public Object tag;
    public SafeFuture<V> future;
    public final PendingFuture<Void> cancellationFuture = new PendingFuture<>();

    public boolean set(V value) {
        return future != null && future.set(value);
    }

    public boolean setException(Throwable failure) {
        return future != null && future.setException(failure);
    }
}
