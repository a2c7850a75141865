/*
 * Sends a buffer through a NetTransport on each tick of a fixed-delay worker. After a number of
 * skipped ticks, it also fires a follow-up Tickable whenever more than the interval has passed
 * since lastTime. start creates a new buffer through newBuffer, resets the counters and starts the
 * worker; stop halts the worker and clears the counters. Subclasses supply the buffer.
 */
package blob.timer2;

import blob.net3.NetTransport;
import blob.scheduler.ScheduledWorker;
import blob.timing.Tickable;
import java.util.concurrent.TimeUnit;

/** Do not use **/
@Deprecated
public abstract class ThrottledFlusher implements Tickable {

    public final Tickable next;
    public byte[] buffer;
    public final NetTransport pool;
    public final int skipInterval;
    public int skipCount = 0;
    public long lastTime = 0;
    public final long intervalNanos;
    public final ScheduledWorker timer;

    public abstract byte[] newBuffer();

    public ThrottledFlusher(NetTransport pool, Tickable next, int intervalMs,
            int jitter) {
        timer = new ScheduledWorker(0, jitter);
        timer.fixedDelay = true;
        this.pool = pool;
        this.intervalNanos = TimeUnit.MILLISECONDS.toNanos(intervalMs);
        this.next = next;
        timer.callback = this;
        if (intervalMs == 0) {
            this.skipInterval = 0;
        } else {
            // The interval also sets how many ticks are skipped before any time check. For
            // example, 25000 ms gives 2, and any value from 1 to 19999 ms gives 1.
            this.skipInterval = Math.max(1, intervalMs / 10000);
        }
    }

    @Override
    public final void fire() {
        flush();
        // An interval of 0 disables the follow-up entirely; the flush still happens on each tick.
        if (intervalNanos != 0) {
            int innerSkipInterval = skipCount;
            if (innerSkipInterval < skipInterval) {
                skipCount = innerSkipInterval + 1;
            } else {
                // skipCount is not reset here, so after the skipped ticks every tick checks the
                // time. lastTime only moves in start and markTime, so next fires on each tick once
                // the interval has passed, until markTime is called.
                long innerLastTime = lastTime;
                long diff = System.nanoTime() - innerLastTime;
                if (diff > intervalNanos) {
                    next.fire();
                }
            }
        }
    }

    public final void markTime() {
        lastTime = System.nanoTime();
    }

    public void flush() {
        pool.send(buffer);
    }

    public final void start() {
        skipCount = 0;
        buffer = newBuffer();
        lastTime = System.nanoTime();
        timer.start();
    }

    public final void stop() {
        timer.stop();
        skipCount = 0;
        lastTime = 0;
    }

}
