/*
 * Releases one hold on a MessageQueue lock. When the final hold is released, it clears the owning
 * thread and wakes one waiter.
 */
package blob.queue;

public final class LockReleaser implements QueueWorker.Releasable {
    public final MessageQueue queue;

    public LockReleaser(MessageQueue messageQueue) {
        this.queue = messageQueue;
    }

    @Override
    public final void close() {
        MessageQueue messageQueue = this.queue;
        synchronized (messageQueue.lockCount) {
            // Each acquisition raises the count, so the thread is only cleared and a waiter woken
            // once the count drops back to zero.
            if (messageQueue.lockCount.decrementAndGet() == 0) {
                messageQueue.worker = null;
                messageQueue.lockCount.notify();
            }
        }
    }
}
