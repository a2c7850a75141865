/*
 * Converts the split snapshot-list strings into SimpleMenuItem entries for a Snapshots list and
 * keeps its selection in step when an entry is renamed.
 */
package blob.snapshot;

import blob.menu2.SimpleMenuItem;
import blob.binding4.SplitListBinding;

public final class SnapshotCallbacks implements SplitListBinding.ItemConverter
{
    public SnapshotCallbacks(SnapshotManager.Snapshots snapshots)
    {
        this.owner = snapshots;
    }

    public final SnapshotManager.Snapshots owner;
    @Override
    public final Object createItem(String name)
    {
        // The current list size becomes the new item's index, so with three items the new one gets
        // index 3.
        SimpleMenuItem item = new SimpleMenuItem(this.owner.items.size());
        item.nameValue.set(name, null);
        // The item is not in the list yet; SnapshotStore re-matches the selection after the split.
        return item;
    }

    @Override
    public final Object updateItem(Object item, String name)
    {
        SimpleMenuItem value = (SimpleMenuItem)item;
        // An unchanged name causes neither an update nor a re-selection.
        if(!name.equals(value.nameValue.get()))
        {
            value.nameValue.set(name, null);
            this.owner.selectLoadedSnapshot();
        }
        return value;
    }
}
