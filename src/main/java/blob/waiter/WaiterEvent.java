/*
 * Wraps one Waiter; toString shows it as WaiterEB( ) around the waiter's own string form.
 */
package blob.waiter;

import blob.concurrent.Waiter;

public final class WaiterEvent {
    public final Waiter waiter;

    public WaiterEvent(Waiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final String toString() {
        return "WaiterEB(" + this.waiter + ")";
    }
}
