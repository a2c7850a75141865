/*
 * Runs a single consumer thread that takes items from a bounded queue and hands each to a handler.
 * Producers call offer from other threads; start3 creates the thread, and stop interrupts it,
 * joins briefly and clears the queue. The handler ends the loop by returning false from onItem,
 * after which onDone runs on the worker thread; onIdle is called whenever an item leaves the queue
 * empty.
 */
package blob.queue;

import java.util.concurrent.LinkedBlockingQueue;

public class QueueWorker<T> implements Runnable {

    public interface Releasable extends AutoCloseable {
    }

    public interface Handler2<T> {

        void onDone();

        boolean onItem(T entry);
    }

    public boolean running;
    public Thread thread;
    /**
     * At 150 ms per try, 50 tries wait at most about 7.5 s.
     */
    public int maxWaitTries = 50;
    public final Handler2<T> handler;
    public final String name;
    public final LinkedBlockingQueue<T> queue;

    public QueueWorker(Handler2<T> handler, String name, int queueCapacity) {
        this.handler = handler;
        this.name = name;
        this.queue = new LinkedBlockingQueue<>(queueCapacity);
    }

    /**
     * Keeps at least two slots free before putting: with capacity 10, a producer waits once 9
     * items are queued. On the worker thread the wait could never end, since that thread is the
     * only one draining the queue.
     */
    public boolean offer(T entry) {
        try {
            // Waits for free space; gives up when stopped, out of tries or called from the worker thread
            if (queue.remainingCapacity() < 2) {
                int tries = 0;
                while (queue.remainingCapacity() < 2) {
                    if (!running || tries >= maxWaitTries || thread == Thread.currentThread()) {
                        return false;
                    }
                    Thread.sleep(150);
                    tries++;
                }
            }
            queue.put(entry);
        } catch (InterruptedException e) {
            try {
                queue.put(entry);
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
                e1.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void onError(final Throwable e) {
        e.printStackTrace();
    }

    public void onIdle() {
    }


    public void start3() {
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(this, name);
        thread.start();
    }


    public final void stop() {
        if (!running) {
            return;
        }
        running = false;
        Thread l = thread;
        if (l != null) {
            l.interrupt();
            try {
                l.join(500);
            } catch (InterruptedException ignored) {
            }
            thread = null;
        }
        synchronized (queue) {
            queue.clear();
        }
    }

    @Override
    public final void run() {
        Handler2<T> handler = this.handler;
        final LinkedBlockingQueue<T> q = this.queue;
        while (running) {
            boolean keepGoing;
            try {
                keepGoing = handler.onItem(q.take());
            } catch (Throwable e) {
                if (e instanceof InterruptedException) {
                    // Interrupts, such as the one from stop, only loop back to recheck running.
                    continue;
                }
                onError(e);
                keepGoing = true;
            }
            // The handler ends the worker by returning false
            if (!keepGoing) {
                handler.onDone();
                return;
            }
            if (q.isEmpty()) {
                onIdle();
            }
        }
    }
}
