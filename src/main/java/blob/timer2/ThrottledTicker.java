/*
 * Runs an Action on every tick of a worker. After a number of warm-up ticks, it also fires the
 * target Tickable whenever more than the interval has passed since lastTime. The counting is the
 * same as in ThrottledFlusher, but there is no start or stop.
 */
package blob.timer2;

import blob.scheduler.ScheduledWorker;
import blob.util2.Action;
import blob.timing.Tickable;
import java.util.concurrent.TimeUnit;

public final class ThrottledTicker implements Tickable {
    
    public final Object target;
    public final Action ticker;
    public final int frameInterval;
    public long lastTime = 0;
    public final ScheduledWorker timer;
    public int count = 0;
    public final long intervalNanos;

    public ThrottledTicker(Tickable callback, int frameInterval, int jitter,
            Action ticker) {
        this.ticker = ticker;
        timer = new ScheduledWorker(0, jitter);
        this.intervalNanos = TimeUnit.MILLISECONDS.toNanos(frameInterval);
        this.target = callback;
        timer.callback = this;
        if (frameInterval == 0) {
            this.frameInterval = 0;
        } else {
            // The frameInterval field holds the warm-up tick count, not the interval; for example,
            // 25000 ms gives 2, and 5000 ms gives 1.
            this.frameInterval = Math.max(1, frameInterval / 10000);
        }
    }

    @Override
    public final void fire() {
        ticker.execute();
        if (intervalNanos != 0) {
            int innerSkipInterval = count;
            if (innerSkipInterval < frameInterval) {
                count = innerSkipInterval + 1;
            } else {
                // lastTime is never set in this class, so diff is System.nanoTime() measured from
                // 0 rather than from a previous firing.
                long innerLastTime = lastTime;
                long diff = System.nanoTime() - innerLastTime;
                if (diff > intervalNanos) {
                    ((Tickable) target).fire();
                }
            }
        }        
    }

}
