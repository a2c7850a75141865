package blob.tasks;

/** Completion side of a pending Play services call (ListenerRegistry fails it with the API status). */
public final class TaskCompletion {
    public Exception exception;
    public boolean complete;

    /** Ends the call with the failure unless it has already completed. */
    public final synchronized boolean setException(Exception exception) {
        if (this.complete) {
            return false;
        }
        this.complete = true;
        this.exception = exception;
        return true;
    }
}
