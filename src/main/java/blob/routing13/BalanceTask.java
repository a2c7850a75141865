/*
 * Deferred step that writes the stored index into a LevelSource's balance slot, with the owning
 * ChangeBatch as change source; ChangeBatch.schedule queues it and flush runs it.
 */
package blob.routing13;

public final class BalanceTask implements Runnable {
    public final ChangeBatch batch;
    public final LevelSource level;
    public final int index;

    public BalanceTask(ChangeBatch batch, LevelSource level, int index) {
        this.batch = batch;
        this.level = level;
        this.index = index;
    }

    @Override
    public final void run() {
        this.level.balance.set(index, batch);
    }
}
