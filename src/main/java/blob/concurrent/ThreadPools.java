package blob.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background executor for short jobs that must not run on the caller's thread.
 */
public final class ThreadPools {
    public static final ThreadPools instance = new ThreadPools();

    public final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        return thread;
    });
}
