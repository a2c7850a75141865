/*
 * Suppresses a flip between null and non-null values that comes within intervalSeconds of the last
 * accepted call.
 */
package blob.callback2;

import java.util.concurrent.TimeUnit;

public final class Throttle {
    public final int intervalSeconds;
    public long expiresAt;
    public int lastState;

    public Throttle(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public final boolean isThrottled(Object value) {
        // A call is throttled only when the value's nullness differs from lastState (0 null, 1
        // non-null) and the deadline is still ahead. For example, with 5 s, a non-null call
        // followed by a null one 2 s later returns true.
        if (((this.lastState != 1 || value != null) && (this.lastState != 0 || value == null))
                || !(System.nanoTime() < this.expiresAt)) {
            if (value == null) {
                this.lastState = 0;
            } else {
                this.lastState = 1;
            }

            long now = System.nanoTime();
            long duration = (long) this.intervalSeconds;
            this.expiresAt = now + TimeUnit.SECONDS.toNanos(duration);
            return false;
        } else {
            return true;
        }
    }
}
