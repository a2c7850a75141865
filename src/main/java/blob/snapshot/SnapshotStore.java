/*
 * Splits the snapshot list text, drops its leading element, and rebuilds the items from the rest
 * before re-selecting the loaded snapshot.
 */
package blob.snapshot;

import blob.menu2.SimpleMenuItem;
import blob.binding4.SplitListBinding;
import blob.util2.ArrayUtils;
import blob.binding7.Slot;
import blob.observable.ObservableList;

public final class SnapshotStore extends SplitListBinding<SimpleMenuItem>
{
    public SnapshotStore(Slot source, ObservableList items, String splitChar, ItemConverter converter)
    {
        super(source, items, splitChar, converter);
    }

    @Override
    public final void applySplit(String[] parts)
    {
        // For parts X, A, B only A and B become items.
        parts = (String[])ArrayUtils.removeAt(0, parts);
        super.applySplit(parts);
        ((SnapshotCallbacks)converter).owner.selectLoadedSnapshot();
    }
}
