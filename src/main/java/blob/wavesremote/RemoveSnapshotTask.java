/*
 * Removes one snapshot entry from the manager's observable list when complete runs, then renumbers
 * the entries that remain. SnapshotManager.handle calls complete on a pending request only when a
 * ResultCommand reply with the same ID reports success.
 */
package blob.wavesremote;

import blob.menu2.SimpleMenuItem;
import blob.observable.ObservableList;

import java.util.AbstractCollection;

/**
 * A pending request that schedules a snapshot removal from the local list upon completion.
 */
public final class RemoveSnapshotTask extends SnapshotManager.PendingRequest {
    public final SnapshotManager manager;
    public final int index;

    public RemoveSnapshotTask(SnapshotManager client, int messageID, int index) {
        super(messageID);
        this.manager = client;
        this.index = index;
    }

    @Override
    public final void complete() {
        SnapshotManager manager = this.manager;

        ObservableList<SimpleMenuItem> snapshots = manager.snapshots;
        AbstractCollection<SimpleMenuItem> snapshots2 = manager.snapshots;
        int size = snapshots2.size();
        int i = this.index;
        // An index at or past the end, such as 5 when 5 entries remain, leaves the list untouched
        // instead of throwing.
        if (i >= size) return;
        snapshots.remove(i);
        // Removal shifts later entries down, so every entry's index is rewritten; removing
        // position 1 from entries indexed 0, 1, 2 makes the old entry 2 carry index 1.
        for (int i2 = 0; i2 < snapshots.size(); i2++) {
            SimpleMenuItem entry = snapshots.get(i2);
            entry.index = i2;
        }
    }

}
