package blob.wavesremote;

import blob.menu2.SimpleMenuItem;

/**
 * A pending request that schedules a snapshot rename in the local list upon completion.
 * The snapshot entry does not change position in the list when it is renamed.
 */
public final class RenameSnapshotTask extends SnapshotManager.PendingRequest {
    public final int index;
    public final String name;

    public final SnapshotManager manager;

    public RenameSnapshotTask(SnapshotManager manager, int messageID, int index, String name ) {
        super(messageID);
        this.manager = manager;
        this.index = index;
        this.name = name;
    }

    @Override
    public final void complete() {
        SnapshotManager manager = this.manager;
        int size = manager.snapshots.size();
        int i = this.index;
        if (i >= size) return;
        SimpleMenuItem snapshotEntry = manager.snapshots.get(i);
        snapshotEntry.nameValue.set(this.name, null);
    }
}
