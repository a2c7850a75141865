/*
 * Runnable base carrying a submission time and a TaskPriority; the no-arg constructor uses time 0
 * and SchedulerDefaults.defaultContext.
 */
package blob.dispatch;

/**
 * A task with scheduling information
 */
public abstract class DispatchTask implements Runnable {
    public long submissionTime;
    public TaskPriority taskContext;

    public DispatchTask(long submissionTime, TaskPriority taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }

    public DispatchTask() {
        this(0, SchedulerDefaults.defaultContext);
    }
}
