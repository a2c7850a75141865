/*
 * Wraps a plain Runnable as a DispatchTask so it carries a submission time and a priority; run
 * delegates to the block.
 */
package blob.dispatch;

import blob.choices.Choices;

public final class RunnableTask extends DispatchTask {
    public final Runnable block;

    public RunnableTask(Runnable block, long submissionTime, TaskPriority taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        block.run();
    }

    @Override
    public String toString() {
        Runnable block = this.block;
        // The block's class name and address identify it without calling the block's own toString.
        return "Task[" + block.getClass().getSimpleName() + '@' +
                Choices.addressOf(block) + ", " + submissionTime + ", " + taskContext +
                "]";
    }
}
