/*
 * Runs a Runnable on the thread whose id is LauncherDelegate.threadId, either inline or by posting
 * itself to AppConfigurator.primaryCache, and can block the caller until it finishes. run wraps
 * the task so that any Throwable goes to CrashHandler. run also sets done and notifies waiters
 * even when the task fails. runAndWait and run coordinate through this object's monitor.
 */
package blob.timing2;

import blob.netheader.AppConfigurator;
import blob.crash2.CrashHandler;
import blob.host.LauncherDelegate;

import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;
import org.dranevik.mixingstation.telemetry.TelemetrySink;

public final class BlockingTask implements Runnable {
    /**
     * Read and set under this object's monitor, and reset by runAndWait before each post.
     */
    public boolean done;
    public final Runnable task;

    public BlockingTask(Runnable runnable) {
        this.task = runnable;
    }

    public final void runOnMainThread() {
        if (Thread.currentThread().getId() != LauncherDelegate.threadId) {
            AppConfigurator.primaryCache.post(this);
        } else {
            run();
        }
    }

    public final void postToMainThread() {
        AppConfigurator.primaryCache.post(this);
    }

    public final void runAndWait() {
        done = false;
        if (Thread.currentThread().getId() != LauncherDelegate.threadId) {
            AppConfigurator.primaryCache.post(this);
            synchronized (this) {
                // Clears any pending interrupt so wait does not throw at once; an interrupt during
                // the wait simply ends it.
                Thread.interrupted();
                try {
                    // Checked under the lock, so a task that finished before the lock was taken
                    // skips the wait instead of waiting the full 4100 ms.
                    if (!done) {
                        wait(4100L);
                    }
                } catch (InterruptedException e) {
                }
                if (!done) {
                    TelemetrySink sink = Telemetry.getInstance();
                    ((Telemetry) sink).track(new TelemetryEvent("screen", "wta"));
                }
            }
            return;
        }
        run();
    }

    @Override
    public final void run() {
        try {
            task.run();
        } catch (Throwable th) {
            CrashHandler.reportCaught(th);
        } finally {
            synchronized (this) {
                done = true;
                notifyAll();
            }
        }
    }
}
