/*
 * Reruns an action until a watched slot reports a change, up to ten attempts. onValueChanged sets
 * a volatile flag from whichever thread notifies, and runAndWait polls that flag, removing its
 * listener on every exit.
 */
package blob.callback2;

import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.concurrent.TimeoutException;

public final class CallbackWaiter<T> implements Callback<T> {
    public volatile boolean received = false;
    public final Slot<T> callbackSource;

    public CallbackWaiter(Slot<T> callbackSource) {
        this.callbackSource = callbackSource;
    }

    @Override
    public final void onValueChanged(T newValue, Object source) {
        this.received = true;
    }

    /**
     * Each attempt runs the action, sleeps 500 ms, checks the flag, then sleeps 500 ms more, so
     * giving up takes about ten seconds. An interrupt restores the thread's flag and ends with the
     * same TimeoutException.
     */
    public final void runAndWait(Runnable runnable) throws TimeoutException {
        this.callbackSource.addListener(this);
        this.received = false;
        int attempts = 10;
        int index = 0;

        while (index < attempts) {
            runnable.run();
            ++index;

            try {
                Thread.sleep(500L);
                if (this.received) {
                    this.callbackSource.removeListener(this);
                    return;
                }

                Thread.sleep(500L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }

        this.callbackSource.removeListener(this);
        throw new TimeoutException("No callback received in time");
    }
}
