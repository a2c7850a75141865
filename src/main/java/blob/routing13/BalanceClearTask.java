/*
 * Deferred step that sets one LevelSource's balance slot to the stored index with a null change
 * source; ChangeBatch.Tracking queues it.
 */
package blob.routing13;

public final class BalanceClearTask implements Runnable {
    public final LevelSource level;
    public final int index;

    public BalanceClearTask(LevelSource level, int index) {
        this.level = level;
        this.index = index;
    }

    @Override
    public final void run() {
        this.level.balance.set(index, null);
    }
}
