/*
 * Replaces a set of layout items with one group widget that holds their elements, as a single
 * undoable step. It snapshots history, builds a group through the layout source's renderer and
 * inserts each item's element. It then sizes the group to the elements' combined bounds and
 * rescales them into the group's own space. Finally it swaps the items for the group on the panel.
 * With restoreState, the items' former child indices and the group's new item are left on the
 * panel as its pending state.
 */
package blob.layout2;

import blob.devson.DevsonException;
import blob.handlers.SourceFactory;
import blob.geom.Rect2;
import blob.labels2.ItemLabels;
import blob.mixer9.BindingFactory;
import blob.mixer9.Element;
import blob.mixer9.ItemList;
import blob.notify.MixService;
import blob.widgets.WidgetContext;
import blob.widgets2.GroupWidget;

import java.util.ArrayList;

public final class GroupTask implements Runnable {
        public final LayoutPanel layout;
        public final ArrayList<ResizableStripItem> items;
        public final boolean restoreState;

        public GroupTask(LayoutPanel layout, ArrayList<ResizableStripItem> items, boolean restore) {
                this.layout = layout;
                this.items = items;
                this.restoreState = restore;
        }

        @Override
        public final void run() {
                ArrayList<ResizableStripItem> items=this.items;
                // An empty list returns before the snapshot, so it leaves no undo step and no
                // empty group.
                if (items.isEmpty()) {
                        return;
                }

                LayoutPanel layout=this.layout;
                layout.history.pushSnapshot(layout.layoutSource);

                ItemList factory=layout.layoutSource;
                WidgetContext context=factory.createRenderer((MixService) layout.layoutState.items);
                ItemLabels labels=new ItemLabels("group", "", "");

                GroupWidget group=(GroupWidget) SourceFactory.buildSource(labels, context);

                ArrayList<Integer> indices=new ArrayList<>();

                Rect2 bounds;
                {
                        BindingFactory factory2 = new BindingFactory();
                        ArrayList<Element> mapped = new ArrayList<>();

                        for (ResizableStripItem item : items) {
                                // indexOf gives -1 for an item that is not a child. The value is
                                // still recorded, which keeps indices aligned with items.
                                int i = layout.children.indexOf(item);
                                Element element = item.sizeConstraints;
                                indices.add(Integer.valueOf(i));
                                // A DevsonException from insertion is dropped. The element still
                                // goes into mapped, so it still counts toward the bounds and is
                                // rescaled.
                                try {
                                        group.insertItem(-1, element);
                                } catch (DevsonException e) {
                                }
                                mapped.add(element);
                        }

                        factory2.computeBounds(mapped);
                        bounds = (Rect2) factory2.bounds;
                        group.position.x = bounds.x;
                        group.position.y = bounds.y;
                        group.size.x = bounds.width;
                        group.size.y = bounds.height;

                        // Zero width or height skips the rescale, which would divide by zero, but
                        // the group still takes the bounds. sx and sy are the negated positions of
                        // the leftmost and topmost elements, and ix, iy are the reciprocal group
                        // size, so a width of 0.4 gives 2.5.
                        if (bounds.width != 0.0f && bounds.height != 0.0f) {
                                // move the children into the group's relative coordinate space
                                float sx = -((Element) factory2.leftNode).position.x;
                                float sy = -((Element) factory2.topNode).position.y;
                                float ix = 1.0f / bounds.width;
                                float iy = 1.0f / bounds.height;

                                for (Element element : mapped) {
                                        element.scaleBy(sx, sy, ix, iy);
                                }
                        }
                }

                // Both calls pass false because the snapshot taken at the start already covers the
                // whole grouping.
                layout.removeItems(items, false);
                layout.addSingleItem(group, false);

                if (restoreState) {
                        layout.pendingItems = indices;
                        layout.pendingItem = layout.findNodeFor(group);
                }
        }
}
