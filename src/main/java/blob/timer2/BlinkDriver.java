/*
 * Toggles a shared on/off phase each time a repeating timer fires, and passes the new phase to
 * each registered BlinkListener. The timer is started when the list goes from empty to one
 * listener and stopped when the last listener is removed.
 */
package blob.timer2;

import blob.timing.RepeatingTimer;
import blob.timing.Tickable;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class BlinkDriver implements Tickable {

    public final RepeatingTimer timer;
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public boolean phase = false;

    public BlinkDriver(ScheduledThreadPoolExecutor executor) {
        this.timer = new RepeatingTimer(executor, 10, 600);
        timer.callback = this;
    }

    @Override
    public final void fire() {
        phase ^= true;
        try {
            // The CopyOnWriteArrayList iterator walks a snapshot, so listeners added or removed
            // during the loop only take effect on the next blink.
            Iterator iter = listeners.iterator();
            while (iter.hasNext()) {
                ((BlinkListener) iter.next()).onBlink(phase);
            }
        } catch (ConcurrentModificationException e) {
            // Ignored; listeners are updated again on the next blink
        }
    }

    public final void addListener(BlinkListener callback) {
        listeners.add(callback);
        // The size is checked after the add, so the timer starts on the first listener only.
        // Duplicates are allowed and do not restart the timer.
        if (listeners.size() == 1) {
            timer.start();
        }
    }

    public final void removeListener(BlinkListener callback) {
        // remove drops one occurrence, so a listener added twice must be removed twice before the
        // timer stops.
        listeners.remove(callback);
        if (listeners.isEmpty()) {
            timer.stop();
        }
    }
}
