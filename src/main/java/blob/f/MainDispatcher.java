/*
 * Provides one lazily created MainDispatcher and posts runnables to the main thread through its
 * HandlerHolder.
 */
package blob.f;

import android.os.Looper;

import blob.netheader.NetHeaderBase;

public final class MainDispatcher extends NetHeaderBase {
    public static volatile MainDispatcher instance;
    public static final MainExecutor executor = new MainExecutor();
    public final HandlerHolder handlerHolder = new HandlerHolder();

    public MainDispatcher() {
        super(1);
    }

    public static MainDispatcher getInstance() {
        Object monitor;

        // Double-checked locking: the volatile instance makes a published dispatcher visible to
        // other threads, and the class lock ensures that only one is created.
        if (instance != null) {
            return instance;
        }

        monitor = MainDispatcher.class;

        synchronized (monitor) {
            if (instance == null) {
                instance = new MainDispatcher();
            }
        }

        return instance;
    }

    public final void postToMain(Runnable runnable) {
        HandlerHolder holder = this.handlerHolder;
        Object lock;

        // The handler is made on the first post under holder.lock and checked again inside the
        // lock, so concurrent first posts share one handler.
        if (holder.handler == null) {
            lock = holder.lock;

            synchronized (lock) {
                if (holder.handler == null) {
                    Looper mainLooper = Looper.getMainLooper();
                    holder.handler = HandlerHolder.getHandler(mainLooper);
                }
            }
        }

        holder.handler.post(runnable);
    }
}
