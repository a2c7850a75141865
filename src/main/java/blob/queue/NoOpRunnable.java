/*
 * Empty task, posted only to wake the queue's worker thread.
 */
package blob.queue;

public final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
