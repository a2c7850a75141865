/*
 * Runnable posted by ValueSync.setValue to the owner's scheduler to apply a value to a Slot. On
 * success it flushes the owner's registry, then sets ready and wakes the waiting caller under the
 * owner's monitor. If set throws, the error is rethrown wrapped with the requesting thread's stack
 * appended, and ready stays false, so the caller waits out its 250 ms timeout.
 */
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

    public SyncTask(ValueSync owner, Slot adapter, Object value, Thread thread)
    {
        this.owner = owner;
        this.adapter = adapter;
        this.value = value;
        this.thread = thread;
    }

    @SneakyThrows
    @Override
    public void run()
    {
        try
        {
            adapter.set(value, owner);
        }
        catch(Throwable e)
        {
            var wrapped = new WrappedRuntimeException(e);
            // Append the stack of the thread that requested the sync, separated by a marker frame
            wrapped.setStackTrace(ArrayUtils.concat(ArrayUtils.concat(wrapped.getStackTrace(), new StackTraceElement[] {new StackTraceElement("ASYNC_CALLER", "SRC", "", 0)}), thread.getStackTrace()));
            throw wrapped;
        }
        owner.device.flush();
        // Setting ready and calling notifyAll under the owner's monitor pairs with setValue's
        // check-then-wait on the same monitor. This way the wake-up cannot fall between the check
        // and the wait.
        synchronized(owner)
        {
            owner.ready.set(true);
            owner.notifyAll();
        }
    }
}
