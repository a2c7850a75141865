/*
 * Works as a press and release pair. At press time isWithinDoubleTap stamps the time unless a
 * stamp from the last 500 ms exists, and at release registerTap may fire action. For example:
 * press, release, then press 300 ms later and release; the second release finds pending set and a
 * stamp, so it clears both and calls onItem(0, this).
 */
package blob.ey;

import blob.listeners.ItemListener;

// Tracks taps and notifies the listener on a double tap
public final class DoubleTapDetector {
    public boolean pending;
    public long lastTapTime;
    public final ItemListener<Object> action;

    public final void clearTap() {
        this.pending = false;
        this.lastTapTime = 0L;
    }

    public final boolean isWithinDoubleTap() {
        if (this.lastTapTime != 0L
                && System.currentTimeMillis() - this.lastTapTime <= 500L) {
            return true;
        }

        this.pending = false;
        this.lastTapTime = System.currentTimeMillis();
        return false;
    }

    public DoubleTapDetector(ItemListener<Object> handler) {
        this.lastTapTime = 0L;
        this.pending = false;
        this.action = handler;
    }

    public final boolean registerTap() {
        if (!this.pending) {
            this.pending = true;
            return false;
        }

        if (this.lastTapTime != 0L) {
            clearTap();
            this.action.onItem(0, this);
            return true;
        }

        return false;
    }
}
