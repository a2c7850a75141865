/*
 * Repeating timer that uses the shared environment's scheduler unless an executor is given. One
 * constructor makes a single run after delayMs.
 */
package blob.scheduler;

import blob.timing.RepeatingTimer;
import blob.common2.CommonUtil;

import java.util.concurrent.ScheduledExecutorService;

public final class ScheduledWorker extends RepeatingTimer {
    /**
     * unused is ignored; runs once, with delay and period both set to delayMs milliseconds.
     */
    public ScheduledWorker(int delayMs, Object unused) {
        super(CommonUtil.environment.scheduler());
        this.initialDelayMs = delayMs;
        this.periodMs = delayMs;
        this.oneShot = true;
    }

    /**
     * Passes the initial delay and the interval through to RepeatingTimer.
     */
    public ScheduledWorker(int initialDelayMs, int delayIntervalMs) {
        super(CommonUtil.environment.scheduler(), initialDelayMs, delayIntervalMs);
    }

    public ScheduledWorker(int delayIntervalMs) {
        super(CommonUtil.environment.scheduler(), delayIntervalMs);
    }

    public ScheduledWorker(ScheduledExecutorService executor) {
        super(executor);
    }
}
