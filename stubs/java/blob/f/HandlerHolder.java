package blob.f;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import blob.n.HandlerCompat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for androidx.arch.core's DefaultTaskExecutor (the project's copy of it lacks it): the
 * main-thread handler that MainDispatcher makes lazily under the lock, and the background
 * executor that MainExecutor hands commands to.
 */
public final class HandlerHolder {
    public final Object lock = new Object();
    public volatile Handler handler;
    public final ExecutorService executor = Executors.newFixedThreadPool(4);

    /** A handler on the looper whose messages are asynchronous where the platform allows it. */
    public static Handler getHandler(Looper looper) {
        return Build.VERSION.SDK_INT >= 28 ? HandlerCompat.createAsync(looper) : new Handler(looper);
    }
}
