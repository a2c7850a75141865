package blob.futures;

import blob.future.ListenableFuture;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * A future that is completed from outside, with a value or a failure, and runs its listeners on
 * the executor each was given with once it is done.
 */
public class PendingFuture<V> extends CompletableFuture<V> implements ListenableFuture<V> {

    public boolean set(V value) {
        return complete(value);
    }

    public boolean setException(Throwable failure) {
        return completeExceptionally(failure);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        whenCompleteAsync((value, failure) -> listener.run(), executor);
    }
}
