package blob.wavesremote;

import blob.util2.ListUtils;
import blob.menu2.SimpleMenuItem;

import java.util.ArrayList;

/**
 * A pending request that schedules a snapshot move in the local list upon completion.
 * The snapshot entry moves to a new position in the list when it is moved.
 */
public final class MoveSnapshotTask extends SnapshotManager.PendingRequest {
    public final int fromIndex;
    public final int toIndex;

    public final SnapshotManager manager;

    public MoveSnapshotTask(SnapshotManager manager, int messageID, int fromSnapshot, int toSnapshot) {
        super(messageID);
        this.manager = manager;
        this.fromIndex = fromSnapshot;
        this.toIndex = toSnapshot;
    }

    @Override
    public final void complete() {
        SnapshotManager manager = this.manager;

        ArrayList newList = new ArrayList(manager.snapshots);
        ListUtils.moveElement(newList, this.fromIndex, this.toIndex);
        // Update indices
        for (int i = 0; i < newList.size(); i++) {
            SimpleMenuItem entry = (SimpleMenuItem) newList.get(i);
            entry.index = i;
        }
        // Apply the new list
        if (manager.snapshots.size() == newList.size()) {
            // Apply changes individually
            for (int i = 0; i < newList.size(); i++) {
                if (manager.snapshots.get(i) != newList.get(i)) {
                    manager.snapshots.set(i, (SimpleMenuItem) newList.get(i));
                }
            }
        }
        manager.snapshotCount.set(this.toIndex, null);
    }
}
