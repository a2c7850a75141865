/*
 * Message queue that sends its errors to the crash handler. When a post is rejected, it broadcasts
 * a throttled tracker event and returns false.
 */
package blob.diagnostics;

import blob.crash2.CrashHandler;
import blob.queue.MessageQueue;
import blob.tracking.TimeStamp;
import blob.tracking.TrackerBroadcast;

public final class OverflowingExecutor extends MessageQueue {
    public final TimeStamp queue2 = new TimeStamp();

    @Override
    public final void onError(Throwable throwable) {
        CrashHandler.reportCaught(throwable);
    }

    @Override
    public final boolean post(Runnable command) {
        if (super.post(command)) {
            return true;
        }

        // Report the overflow at most once every 5 seconds
        TimeStamp stamp = this.queue2;
        long now = System.nanoTime();
        long elapsed = now - stamp.timestampMillis;
        // Integer division of the elapsed nanoseconds by 10^9 gives whole seconds, so 4.9 s counts
        // as 4 and is not reported.
        long seconds = elapsed / 1000000000L;

        if (seconds >= 5L) {
            // The stamp is reset only when a report goes out, so each 5-second window starts at
            // the last report.
            stamp.timestampMillis = now;
            TrackerBroadcast.broadcastEvent("MessageQueue", "Message queue is overflowing");
        }
        return false;
    }

    @Override
    public final boolean offer(Runnable message) {
        throw null;
    }
}
