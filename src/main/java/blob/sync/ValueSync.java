/*
 * Blocking value setter. setValue posts a SyncTask and waits up to 250 ms for it to finish. For
 * Integer values the slot does not yet hold, it then listens on the slot until onValueChanged sees
 * the expected value, throwing TimeoutException if that never happens. ready and this object's
 * monitor are shared with SyncTask and onValueChanged, which both set ready and call notifyAll
 * while holding the monitor.
 */
package blob.sync;

import blob.queue.MessageQueue;
import blob.dispatch2.Registry;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.slider.callback.StateProvider;
import lombok.SneakyThrows;

import java.util.Objects;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ValueSync implements Syncable, Callback
{
    public final AtomicBoolean ready = new AtomicBoolean(false);

    public final Registry device;
    public final StateProvider timing;
    public final MessageQueue scheduler;

    /**
     * The Integer that onValueChanged compares against. It is set only in setValue's second phase.
     */
    public Integer expected;

    public ValueSync(Registry device, StateProvider timings, MessageQueue scheduler)
    {
        this.device = device;
        this.timing = timings;
        this.scheduler = scheduler;
    }

    @Override
    public void onValueChanged(Object newValue, Object oldValue)
    {
        if(!Objects.equals(expected, newValue))
            return;
        synchronized(this)
        {
            ready.set(true);
            this.notifyAll();
        }
    }

    @SneakyThrows
    @Override
    public void setValue(Slot param, Object expected)
    {
        Thread hostThread = Thread.currentThread();
        ready.set(false);

        scheduler.post(new SyncTask(this, param, expected, hostThread));
        synchronized(this)
        {
            if(!ready.get())
                this.wait(250);
        }

        // Non-Integer values, or a slot that already holds the value, return after the first wait
        // without further checks.
        if(!(expected instanceof Integer) || Objects.equals(param.get(), expected))
            return;

        ready.set(false);
        this.expected = (Integer)expected;
        param.addListener(this);
        synchronized(this)
        {
            // Rechecking under the monitor after adding the listener catches a change that arrived
            // before the wait began.
            if(Objects.equals(param.get(), expected))
                return;

            // The timeout grows with timing.getState(). For example, state 10 waits 10 × 80 + 2500
            // = 3300 ms.
            this.wait(timing.getState() * 80L + 2500L);
        }
        param.removeListener(this);

        // wait returns the same way on notify and on timeout, so ready is what tells them apart.
        if(ready.get())
            return;

        throw new TimeoutException("Timeout while syncing " + param.getKey() + "\nExpected " + expected + " got " + param.get().toString());
    }

    @Override
    public void cancel()
    {
    }

    @Override
    public void onSync()
    {
    }
}
