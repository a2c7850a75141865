/*
 * Runnable that ungroups one group item on a LayoutPanel; its two flags choose whether an undo
 * snapshot is taken first and whether the rebuilt member items are selected afterwards.
 */
package blob.layout2;

import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.mixer9.Element;
import blob.widgets2.GroupWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Maps a group's children from the group's relative space back to layout space (the inverse of
 * GroupTask: position (rel + x / width) * width, size times width), then replaces the group's item
 * with items for its children.
 */
public final class ItemRefreshTask implements Runnable
{
	public final LayoutPanel owner;
    public final boolean clearSelection;
    public final ResizableStripItem item;
    public final boolean refreshList;

	public ItemRefreshTask(LayoutPanel owner, boolean clearSelection, ResizableStripItem item, boolean updateList)
	{
		this.owner = owner;
        this.clearSelection = clearSelection;
        this.item = item;
        this.refreshList = updateList;
	}

	@Override
	public final void run()
	{
        LayoutPanel panel = this.owner;
        // The snapshot is taken before any member is rescaled, so it holds the layout as it was
        // before this change.
        if (clearSelection) {
            panel.history.pushSnapshot(panel.layoutSource);
        }
        ResizableStripItem item = this.item;

        GroupWidget group = (GroupWidget)item.sizeConstraints;
        new Rect2();
        Vec2 w = group.position;

        ArrayList items = group.members;
        float oldWidth = w.x;
        float oldHeight = w.y;
        Vec2 r = group.size;

        float newWidth = r.x;
        float newHeight = r.y;

        // These are the ratios of the group's position to its size: position (0.2, 0.1) and size
        // (0.5, 0.4) give 0.4 and 0.25. Each member is rescaled with them and the size.
        float scaleFactorX = oldWidth / newWidth;
        float scaleFactorY = oldHeight / newHeight;
        int size = items.size();
        for (int i = 0; i < size; i++)
        {
            Element element = (Element)items.get(i);

            element.scaleBy(scaleFactorX, scaleFactorY, newWidth, newHeight);
        }

        panel.removeItems(new HashSet(Collections.singleton(item)), false);
        ArrayList rebuiltItems;
        // The new items are added into pendingItems only when the group was the panel's pending
        // item and that list exists; otherwise they are added alone.
        if ((item != panel.pendingItem) || (panel.pendingItems == null)) {
            rebuiltItems = panel.addItems(items, null);
        } else {
            rebuiltItems = panel.addItems(items, panel.pendingItems);
        }

        if (refreshList) {
            panel.selectItems(rebuiltItems);
        }
	}
}
