/*
 * Deferred step that sets one LevelSource's level slot to the stored index with a null change
 * source; ChangeBatch.Tracking queues it.
 */
package blob.routing13;

public final class LevelClearTask implements Runnable {
    public final LevelSource level;
    public final int index;

    public LevelClearTask(LevelSource level, int index) {
        this.level = level;
        this.index = index;
    }

    @Override
    public final void run() {
        this.level.level.set(index, null);
    }
}
