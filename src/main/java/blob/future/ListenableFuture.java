/*
 * A Future that also accepts listeners, each run on a given executor.
 */
package blob.future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
    void addListener(final Runnable listener, Executor executor);
}
