package blob.requests;

import blob.timing.PollingTask;
import blob.timing.ValueCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Send queue that keeps only the latest item per key. fire hands the queued items to the callback
 * in the order their keys were first queued and empties the queue; once restartTimer has run, the
 * polling task calls fire every delayMs milliseconds until the owner stops it.
 */
public final class PendingRequests {
    public final ValueCallback callback;
    public final PollingTask task = new PollingTask();
    public final LinkedHashMap<Object, Object> pending = new LinkedHashMap<>();

    public PendingRequests(int delayMs, ValueCallback callback) {
        this.callback = callback;
        task.callback = this;
        task.delayMs = delayMs;
    }

    /** Queues item under key, replacing an item still queued under the same key. */
    public void write(Object item, Object key) {
        synchronized (pending) {
            pending.put(key, item);
        }
    }

    public void fire() {
        ArrayList<Object> items;
        synchronized (pending) {
            items = new ArrayList<>(pending.values());
            pending.clear();
        }
        for (Object item : items) {
            callback.onValue(item);
        }
    }

    public void clear() {
        synchronized (pending) {
            pending.clear();
        }
    }

    /** Starts the polling thread unless it runs already; the owner's stop clears task.thread. */
    public void restartTimer() {
        if (task.thread != null) {
            return;
        }
        task.running = true;
        task.thread = new Thread(task, "PendingRequests");
        task.thread.setDaemon(true);
        task.thread.start();
    }
}
