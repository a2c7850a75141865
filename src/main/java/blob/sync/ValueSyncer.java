/*
 * Sets slot values over a connection and, unless the connection is a DefaultConnection, confirms
 * them by polling. onSync must run first on the thread that will call setValue: it records that
 * thread as worker and decides needsVerify. In verify mode, setValue listens on the slot while
 * waitForValue repeatedly sets the value and resends the slot's verify bytes. The loop ends when
 * onValueChanged judges the reply close enough and calls stop, which interrupts the worker's
 * sleep. cancel also ends the loop, after which setValue throws InterruptedException.
 */
package blob.sync;

import blob.connection3.AbstractConnection;
import blob.connection3.DefaultConnection;
import blob.convert.ConverterRegistry;
import blob.devson.DevsonException;
import blob.format.SerialHelper;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.propertytree.ValueCallback;
import lombok.SneakyThrows;

import java.util.concurrent.TimeoutException;

public final class ValueSyncer implements ValueCallback, Callback, Syncable
{
    public final AbstractConnection<?, ?> source;

    /**
     * stopped is set by stop. cancelled is set by cancel and cleared by onSync. Either one ends
     * waitForValue's loop.
     */
    public boolean stopped = false, cancelled = false;

    public Slot adapter;
    public Object expected, current;
    public Thread worker;
    public Parameter2 curve;
    public final ConverterRegistry converter = new ConverterRegistry();

    public ValueSyncer(AbstractConnection<?, ?> host)
    {
        this.source = host;
    }

    /**
     * False for a DefaultConnection, where setValue writes straight through without confirming.
     */
    public boolean needsVerify;

    @Override
    public void onValueChanged(Object newValue, Object oldValue)
    {
        // Only notifications whose oldValue is null are considered.
        if(oldValue != null)
            return;

        // When the reported value's class differs, expected is converted to it. If conversion
        // fails, expected is left unchanged.
        if(!newValue.getClass().equals(expected.getClass()))
        {
            // conversion
            var oldClass = expected.getClass();
            var newClass = newValue.getClass();
            var c = this.converter;
            try
            {
                expected = c.convert(expected, oldClass, newClass);
            }
            catch(DevsonException ignored)
            {
            }
        }
        if(newValue instanceof Float)
        {
            float v = (float)newValue;
            // An Integer target matches when the reported float truncates to it. For example,
            // expected 3 and reported 3.7f gives (int) 3.7f = 3, which stops.
            if(expected instanceof Integer && expected.equals((int) v))
            {
                stop();
                return;
            }
            float v2 = (float)expected;

            if(Float.compare(v2, v) == 0)
            {
                stop();
                return;
            }

            // NaN on either side is treated as 0 for the tolerance checks below.
            if(Float.isNaN(v))
                v = 0;
            if(Float.isNaN(v2))
                v2 = 0;

            Parameter2 p = curve;
            if(p == null)
            {
                // Without a curve, the tolerance is absolute. For example, expected 1.0 and
                // reported 1.05 differ by 0.05 < 0.1, which stops.
                if(Math.abs(v2 - v) < 0.1f)
                    stop();
            }
            else
            {
                // The expected value is mapped to linear, snapped to the grid and clamped to 0..1,
                // while the reported value is only mapped to linear. Since aa is 1 / step, the
                // window r × aa × step equals 0.05 for any nonzero step. For example, with step
                // 0.01: 0.05 × 100 × 0.01 = 0.05.
                float v2Norm = SerialHelper.clamp01(p.snapToGrid(p.toLinear(v2)));
                float valueNorm = p.toLinear(v);
                float aa = 1f / p.step;
                float r = 0.05f;
                if(Math.abs(v2Norm - valueNorm) <= r * aa * p.step)
                    stop();
            }
        }
        else
        {
            // For non-float values, an exact match stops the wait.
            if(newValue.equals(expected))
            {
                stop();
                return;
            }
            var currentClass = current.getClass();
            var newClass = newValue.getClass();
            if(newClass != current)
            {
                // conversion
                var c = this.converter;
                try
                {
                    // Otherwise the reported value is converted toward the class of current when
                    // possible. Any value differing from current, the value before the set, also
                    // stops the wait.
                    newValue = c.convert(newValue, newClass, currentClass);
                }
                catch(DevsonException ignored)
                {
                }
            }
            if(!newValue.equals(current))
                stop();
        }
    }

    @SneakyThrows
    @Override
    public void setValue(Slot p, Object newValue)
    {
        if(needsVerify)
        {
            // These fields are shared with onValueChanged and waitForValue for the duration of
            // this call.
            adapter = p;
            curve = p.getParameter();
            expected = newValue;
            current = p.get();

            // Float.equals treats NaN as equal to NaN, so a NaN target returns without setting
            // anything. A slot already at the target value also returns here.
            if(current.equals(newValue) || newValue.equals(Float.NaN))
                return;

            stopped = false;

            p.addListener(this);
            try
            {
                waitForValue();
            }
            finally
            {
                // Removing the listener in finally keeps a timeout from leaving this object
                // attached to the slot.
                p.removeListener(this);
            }
        }
        else
        {
            // A keyed slot that cannot produce verify bytes is rejected before any value is
            // written.
            if(p.getKey() != null && p.toBytes() == null)
                throw new TimeoutException("Can't verify adapter");
            p.set(newValue, this);
            return;
        }
        // Cancellation is reported only after the listener has been removed.
        if(cancelled)
            throw new InterruptedException();
    }

    @Override
    public void onSync()
    {
        cancelled = false;
        Thread thread = Thread.currentThread();
        this.worker = thread;
        var host = source;
        this.needsVerify = !(host instanceof DefaultConnection);
    }

    public void stop()
    {
        stopped = true;
        // The interrupt wakes the sleep in waitForValue. worker is null until onSync has run.
        worker.interrupt();
    }

    @Override
    public void cancel()
    {
        cancelled = true;
    }

    public void waitForValue() throws TimeoutException
    {
        // The verify bytes are fetched once. If they are null on a keyed slot, the first pass sets
        // the value and then throws.
        byte[] progressText = adapter.toBytes();
        int sec = 0;
        // Each pass sets the value, sleeps 4 ms, sends the verify bytes and sleeps 50 ms. An
        // interrupt from stop is swallowed and the loop condition then sees stopped. sec counts
        // passes, not seconds: the 151st pass throws, about 151 × 54 ms ≈ 8.2 s plus send time.
        while(!stopped && !cancelled)
        {
            adapter.set(expected, this);
            // A slot with no key is set once and left unverified.
            if(adapter.getKey() == null)
                break;
            try
            {
                Thread.sleep(4);
                if(progressText == null)
                    throw new TimeoutException("Can't verify " + adapter.getKey());
                // Resend the verification request; stop() interrupts the sleep once the value matches
                source.handlePacket(progressText);
                Thread.sleep(50);
            }
            catch(InterruptedException ignored)
            {
            }
            sec++;
            if(sec <= 150)
                continue;
            throw new TimeoutException("Timeout while syncing " + adapter.getKey() + "\nExpected " + expected.toString() + " (before " + current + ") got " + adapter.get().toString());
        }
    }
}
