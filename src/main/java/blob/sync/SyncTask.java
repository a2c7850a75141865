package blob.sync;

import blob.exception.WrappedRuntimeException;
import blob.binding7.Slot;
import blob.util2.ArrayUtils;
import lombok.SneakyThrows;

public final class SyncTask implements Runnable
{
    public final ValueSync owner;
    public final Slot adapter;
    public final Object value;
    public final Thread thread;

    public SyncTask(ValueSync sync, Slot a, Object v, Thread t)
    {
        owner = sync;
        adapter = a;
        value = v;
        thread = t;
    }

    @SneakyThrows
    @Override
    public void run()
    {
        ValueSync o = owner;
        Slot a = adapter;
        Object v = value;
        Thread t = thread;
        try
        {
            a.set(v, o);
        }
        catch(Throwable e)
        {
            var t2 = new WrappedRuntimeException(e);
            // Append the stack of the thread that requested the sync, separated by a marker frame
            t2.setStackTrace(ArrayUtils.concat(ArrayUtils.concat(t2.getStackTrace(), new StackTraceElement[] {new StackTraceElement("ASYNC_CALLER", "SRC", "", 0)}), t.getStackTrace()));
            throw t2;
        }
        o.device.flush();
        synchronized(o)
        {
            o.ready.set(true);
            o.notifyAll();
        }
    }
}
