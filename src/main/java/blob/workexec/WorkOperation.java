package blob.workexec;

/**
 * A piece of work that DispatchRunnable kind 0 performs unless it was cancelled first.
 */
public interface WorkOperation {
    void perform() throws Exception;
}
