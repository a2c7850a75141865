/*
 * Task call tied to a listener key that it looks up in the connection's listener table. When no
 * listener is registered, canStart reports false, getResults gives null, and cancel completes the
 * task with false. complete does nothing.
 */
package blob.pending;

import blob.tasks.TaskCompletion;
import blob.tasks.TaskState;

public final class ReleaseMethod extends TaskPendingCall {
    public final ListenerKey key;

    public ReleaseMethod(ListenerKey key, TaskCompletion completion) {
        super(completion);
        this.key = key;
    }

    @Override
    public final boolean canStart(ApiConnection connection) {
        RegisteredListener listener = (RegisteredListener) connection.listeners.get(this.key);
        if (listener != null) {
            throw null;
        }
        return false;
    }

    @Override
    public final blob.bytes2.Feature[] getResults(ApiConnection connection) {
        RegisteredListener listener = (RegisteredListener) connection.listeners.get(this.key);
        if (listener != null) {
            throw null;
        }
        return null;
    }

    @Override
    public final void cancel(ApiConnection connection) {
        // remove rather than get, so the key is gone from the table after this call whatever
        // follows.
        RegisteredListener listener = (RegisteredListener) connection.listeners.remove(this.key);
        if (listener != null) {
            throw null;
        } else {
            TaskCompletion completion = this.completion;
            Boolean result = Boolean.FALSE;
            TaskState task = completion.task;
            // Completes the task with false unless it has already completed
            synchronized (task.lock) {
                if (task.complete) {
                    return;
                }
                task.complete = true;
                task.result = result;
            }
            // Runs after the lock is released. It is reached only when this call marked the task
            // complete, so a task that was already finished returns above without flushing again.
            task.listeners.flush(task);
        }
    }

    @Override
    public final void complete(ListenerRegistry apiExceptionMapper, boolean z) {
    }
}
