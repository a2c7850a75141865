package blob.progress;

import blob.presets11.TaskQueue;

public final class PercentProgress {

    public final TaskQueue.UpdateTask callback;
    public int lastPercent = 0, total, count;

    public PercentProgress(TaskQueue.UpdateTask updateTask) {
        callback = updateTask;
    }

    /** Counts one more step and reports the percentage when it changes. */
    public final void update() {
        // Integer division: with total 3 the steps report 33, 66, 100. A total of 0 throws
        // ArithmeticException.
        int percent = ++count * 100 / total;
        if (percent != lastPercent) {
            lastPercent = percent;
            callback.listener.onProgress(percent);
        }
    }

}
