package blob.routing13;

import blob.profile2.ProfileLoader;
import blob.store.GplayStore;

// Shared runnable for several small deferred actions, chosen by kind
public final class RetryTask implements Runnable {
    public final int kind;
    public final Object first;
    public final int index;
    public final Object second;

    public RetryTask(int index, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.index = index;
        this.second = second;
    }

    /**
     * Kind 0 form, queued by ChangeBatch.schedule before a BalanceTask.
     */
    public RetryTask(ChangeBatch batch, LevelSource level, int index) {
        kind = 0;
        this.first = batch;
        this.second = level;
        this.index = index;
    }

    @Override
    public final void run() {
        // Kind 0 sets level to index with first as change source. Kind 1 hands index and second to
        // the loader's diagnostics. Any other kind reconnects with index plus one.
        switch (this.kind) {
            case 0:
                ((LevelSource) (this).second).level.set(this.index, this.first);
                return;
            case 1:
                ((ProfileLoader) this.first).mDiagnostics.onResultReceived(this.index, this.second);
                return;
            default:
                ((GplayStore) this.first).startConnection(this.index + 1, (Runnable) this.second);
        }
    }
}
