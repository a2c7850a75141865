package blob.dispatch;

public final class TaskPriority {
    /**
     * Fixed once constructed; getLevel returns this same value.
     */
    public final int level;

    public TaskPriority(int level) {
        this.level = level;
    }

    /**
     * Retrieve the priority level of this task
     *
     * @return The level of the task
     */
    public int getLevel() {
        return level;
    }
}
