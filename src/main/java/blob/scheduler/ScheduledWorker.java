package blob.scheduler;

import blob.timing.RepeatingTimer;
import blob.common2.CommonUtil;

import java.util.concurrent.ScheduledExecutorService;

/**
 * RepeatingTimer driven by the shared environment scheduler.
 */
public final class ScheduledWorker extends RepeatingTimer {
    /**
     * obj is unused; runs once, with delay and period both set to i milliseconds.
     */
    public ScheduledWorker(int i, Object obj) {
        super(CommonUtil.environment.scheduler());
        this.initialDelayMs = i;
        this.periodMs = i;
        this.oneShot = true;
    }

    public ScheduledWorker(int intValue, int intValue2) {
        super(CommonUtil.environment.scheduler(), intValue, intValue2);
    }

    public ScheduledWorker(int intValue) {
        super(CommonUtil.environment.scheduler(), intValue);
    }

    public ScheduledWorker(ScheduledExecutorService obj) {
        super(obj);
    }
}
