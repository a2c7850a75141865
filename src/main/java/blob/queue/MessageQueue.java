/*
 * Single-thread message queue built on QueueWorker: posted Runnables are handed to DefaultHandler,
 * which runs them in order. Work for the queue's own thread runs inline; callers can post, block
 * until a task has run, or get a Deferred result. There is a reentrant lock (worker thread plus
 * lockCount) that postWithLock holds until the posted task ends. A separate pending list is
 * drained whenever the worker is idle.
 */
package blob.queue;

import blob.util2.Supplier;
import blob.presetgrid.TaskRunner2;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageQueue extends QueueWorker<Runnable> {
    /**
     * The thread that holds the lock, or null when the lock is free. It is cleared by
     * LockReleaser.
     */
    public volatile Thread worker;
    public final AtomicInteger lockCount = new AtomicInteger(0);
    public final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<>();
    public final LockReleaser releaser = new LockReleaser(this);

    public static final class DefaultHandler implements QueueWorker.Handler2<Runnable> {
        @Override
        public final boolean onItem(Runnable obj) {
            obj.run();
            return true;
        }

        @Override
        public final void onDone() {
        }
    }

    @Override
    public final void onIdle() {
        // Polling under the same monitor that enqueue adds with makes sure each pending runner is
        // taken and run once.
        synchronized (this.pending) {
            while (true) {
                Runnable next = this.pending.poll();
                if (next != null) {
                    next.run();
                } else {
                    return;
                }
            }
        }
    }

    public final void start() {
        this.lockCount.set(0);
        super.start3();
    }

    // Waits for another thread's lock; returns a no-op releasable if it is still held after a wait.
    public final QueueWorker.Releasable acquireLock(long timeout) {
        synchronized (this.lockCount) {
            // The owning thread can acquire again without waiting. For example, two acquisitions
            // give a count of 2, and the lock frees only after both are closed.
            while (this.lockCount.get() != 0 && this.worker != null && this.worker != Thread.currentThread()) {
                try {
                    this.lockCount.wait(timeout);
                } catch (InterruptedException ignored) {
                }
                if (this.lockCount.get() != 0) {
                    return new NoOpReleasable();
                }
            }
            this.worker = Thread.currentThread();
            this.lockCount.incrementAndGet();
        }
        return this.releaser;
    }

    public boolean post(Runnable runnable) {
        return super.offer(runnable);
    }

    public final void execute(Runnable runnable) {
        if (thread == Thread.currentThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public final void postAndWait(Runnable runnable) {
        // On the queue thread the task runs inline; elsewhere the caller waits until it has run.
        if (thread == Thread.currentThread()) {
            runnable.run();
            return;
        }
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // When the post is refused, the method returns without waiting, and the task never runs.
        if (!post(() -> {
            try {
                runnable.run();
            } finally {
                done.countDown();
            }
        })) {
            return;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public final <T> Deferred<T> submit(Supplier<T> supplier) {
        Deferred<T> deferred = new Deferred<>();
        // On the queue thread the supplier runs at once and the Deferred is returned already
        // resolved.
        if (thread == Thread.currentThread()) {
            deferred.resolve(supplier.get());
        } else {
            post(new TaskRunner2(1, deferred, supplier));
        }
        return deferred;
    }

    public final void postWithLock(Runnable runnable) {
        try {
            QueueWorker.Releasable releasable = acquireLock(1500L);
            // When the post is refused, the hold is released here, because no DispatchTask will
            // run to release it.
            if (!post(new DispatchTask(0, runnable, releasable))) {
                releasable.close();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void waitDrained(long timeout) throws InterruptedException {
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        // The runner passed to enqueue is expected to set the flag and notify it once the worker
        // reaches it.
        enqueue(new TaskRunner(0, atomicBoolean));
        synchronized (atomicBoolean) {
            if (!atomicBoolean.get()) {
                atomicBoolean.wait(timeout);
                // A runner that has not been reached before the timeout is reported as
                // InterruptedException.
                if (!atomicBoolean.get()) {
                    throw new InterruptedException();
                }
            }
        }
    }

    public final void enqueue(TaskRunner taskRunner) {
        synchronized (this.pending) {
            this.pending.add(taskRunner);
        }
        // The no-op post wakes the worker so that onIdle runs and drains the pending list.
        post(new NoOpRunnable());
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public MessageQueue() {
        super(new DefaultHandler(), "msg-queue", 20000);
    }
}
