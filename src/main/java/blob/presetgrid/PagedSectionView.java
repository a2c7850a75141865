/*
 * Draws the sections of an ItemList side by side, with labels in a top band and one factory-made
 * widget per item in the band below, and maps pointer positions to HitResults. setModel must run
 * first. It builds the nodes and one hit-area Vec2 per section, which updateLayout fills from the
 * offsets and extents in the shared SectionList. Only content between scrollOffset and
 * scrollOffset plus viewportHeight is drawn or has its label clipped. The stored selection is
 * forwarded to the two SelectionGrids.
 */
package blob.presetgrid;

import blob.f0.Dimens;
import blob.geom.Vec2;
import blob.mixer9.ElementList;
import blob.textlabel.TextLabel;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.screen.ActivityNavigator;
import blob.render2.BatchRenderer;
import blob.layer.Log2;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;

public final class PagedSectionView<T> extends Widget implements IntListener, IntValueListener {

    public final float color;
    public final SelectionGrid primaryScroller;
    public final SelectionGrid secondaryScroller;
    public float gap;
    public final SectionList<T> listView;
    public float headerHeight;
    public float scrollOffset;
    public float viewportHeight;
    public ItemList model;
    /**
     * One Vec2 per section, kept in the same order as sections and model.items: x is the section's
     * left edge and y is its width (extent).
     */
    public final ArrayList hitAreas = new ArrayList();
    public final ArrayList sections = new ArrayList();
    public HitResult<T> selection = HitResult.empty();
    public final ItemFactory<T> itemFactory;
    public final ElementList gestureHandler = new ElementList(this, this);

    public PagedSectionView(ActivityNavigator context, SelectionGrid valueNotifier, SectionList<T> sectionRows,
            GridStyle segmentStyle, SelectionGrid valueNotifier2, ItemFactory<T> itemFactory) {
        super(context);
        this.listView = sectionRows;
        this.color = segmentStyle.borderColor;
        this.primaryScroller = valueNotifier2;
        this.secondaryScroller = valueNotifier;
        this.itemFactory = itemFactory;
    }

    /**
     * x counts items across all sections in order, passing over collapsed ones because they have
     * no nodes. With sections of 2 and 3 items, x = 3 lands in the second section at in-section
     * index 1. The result carries y as row and x as column, or is empty when x is past the last
     * item.
     */
    public HitResult<T> hitAt(int y, int x) {
        int i = 0;
        for (Object o : sections) {
            SectionNode group = (SectionNode) o;
            List list = group.children;
            int index = 0;
            for (Object obj : list) {
                ItemNode item = (ItemNode) obj;
                if (i == x) {
                    return new HitResult<T>(group.section, item.item, y, x, index);
                }
                i++;
                index++;
            }
        }
        return HitResult.empty();
    }

    public HitResult<T> hitTest(float pointerX, float pointerY) {
        if (pointerX < 0f) {
            return HitResult.empty();
        }
        // pointerX is made absolute by adding boundsX, matching the coordinates of labels and item
        // views; only the horizontal position is tested, each node against its own boundsY.
        pointerX += boundsX;
        // Row is floor(pointerY / (headerHeight + gap)); with headerHeight 45, gap 1 and pointerY
        // 100, the row is 2.
        float rowHeight = headerHeight + gap;

        int index = 0;
        for (Object o : sections) {
            SectionNode group = (SectionNode) o;
            if (!group.label.containsPoint(pointerX, group.label.boundsY)) {
                // A missed section still adds its item count, so the column stays a flat index
                // across sections.
                index += group.children.size();
            } else {
                Section section = group.section;
                if (section.collapsed) {
                    return new HitResult<T>(section, null, (int) Math.floor(pointerY / rowHeight), 0, 0);
                }
                List list = group.children;
                int column = 0;
                for (Object obj : list) {
                    ItemNode item = (ItemNode) obj;
                    if (item.view.containsPoint(pointerX, item.view.boundsY)) {
                        // column gets the flat index and index gets the position within the
                        // section, the same layout hitAt produces. If a label is hit but none of
                        // its views are, the search moves on to later sections.
                        return new HitResult<T>(group.section, item.item, (int) Math.floor(pointerY / rowHeight),
                                index, column);
                    }
                    index++;
                    column++;
                }
            }
        }
        return HitResult.empty();
    }

    /**
     * model must be non-null. Old labels and item views are disposed before the lists are cleared,
     * and the new model is shared with listView, so its layoutSections and render see the same
     * sections.
     */
    public void setModel(ItemList model) {
        this.model = model;
        listView.model = model;
        ArrayList<SectionNode> groups = sections;
        for (Object prev : groups) {
            SectionNode old = (SectionNode) prev;
            old.label.disposeAll();
            for (Object child : old.children) {
                ((ItemNode) child).view.disposeAll();
            }
        }
        groups.clear();
        hitAreas.clear();
        ArrayList modelSections = model.items;
        for (Object obj : modelSections) {
            Section section = (Section) obj;
            String title = section.title;
            List entries = section.items;
            // The title gets the " [-]" suffix only for an expanded, uncollapsed section with at
            // least three items.
            if (section.expanded && !section.collapsed && entries.size() >= 3) {
                title = Log2.withSuffix(title, " [-]");
            }
            TextLabel label = new TextLabel(context, title);
            SectionNode group = new SectionNode(label, section);
            groups.add(group);
            hitAreas.add(new Vec2(0f, 0f));
            // A collapsed section gets a label but no item nodes, so hitAt, hitTest and render
            // find no items in it.
            if (!section.collapsed) {
                int itemIndex = 0;
                for (Object o : entries) {
                    Item item = (Item) o;
                    Widget widget = itemFactory.createView(context, item);
                    ItemNode node = new ItemNode(widget, section, itemIndex, item);
                    group.children.add(node);
                    itemIndex++;
                }
            }
        }
    }

    /**
     * y is the label width. A section narrower than Dimens.minLabelWidth always gets its full
     * bounds; otherwise a clipped width below that minimum leaves the label where it was.
     * setBounds runs only when left, width or top differ, and uses listView.rowHeight as the
     * height.
     */
    public void placeLabel(TextLabel label, float x, float y, Vec2 bounds) {
        if (bounds.y < Dimens.minLabelWidth) {
            x = bounds.x;
            y = bounds.y;
        } else if (y < Dimens.minLabelWidth) {
            return;
        }
        if ((label.boundsX != x) || (label.boundsWidth != y) || (label.boundsY != boundsY)) {
            label.setBounds(x, boundsY, y, listView.rowHeight);
        }
    }

    // clips each section label to the visible horizontal range
    public void layoutLabels(float x) {
        // The visible range starts at boundsX + x + gap and spans viewportHeight. With boundsX 0,
        // x 100, gap 1 and viewport 300, it runs from 101 to 401. A section at 50 with width 100
        // ends inside it, so its label is placed at 100 with width 150 - 100 = 50.
        float start = boundsX + x + gap;
        float end = start + viewportHeight;
        ArrayList<SectionNode> sections = this.sections;
        ArrayList hitAreas = this.hitAreas;
        for (int i = 0, m = sections.size(); i < m; i++) {
            Vec2 bounds = (Vec2) hitAreas.get(i);
            float left = bounds.x;
            float right = left + bounds.y;
            if ((left >= start) && (left <= end)
                    && (right >= start) && (right <= end)) {
                placeLabel(sections.get(i).label, bounds.x, bounds.y, bounds);
            } else if ((left <= start) && (right >= end)) {
                placeLabel(sections.get(i).label, start, viewportHeight, bounds);
            } else if ((right >= start) && (right <= end)) {
                TextLabel label = sections.get(i).label;
                placeLabel(label, boundsX + x, left - boundsX + (bounds.y - x), bounds);
            } else if ((left >= start) && (left <= end)) {
                // Only the left edge is visible, so the label runs from left to boundsX + x +
                // viewportHeight. Sections wholly outside the range keep their last label bounds.
                placeLabel(sections.get(i).label, left, viewportHeight - left + boundsX + x, bounds);
            }
        }
    }

    @Override
    public void onIntChanged(int value) {
        // value is ignored; the stored selection goes to primaryScroller, which the constructor
        // takes from its valueNotifier2 argument.
        HitResult<T> position = selection;
        primaryScroller.handleSelection(position);
    }

    @Override
    public void getRoot() {
        for (Object o : sections) {
            SectionNode group = (SectionNode) o;
            group.label.release();
            for (Object obj : group.children) {
                ItemNode item = (ItemNode) obj;
                item.view.getRoot();
            }
        }
    }

    @Override
    public final boolean isFocusable() {
        gestureHandler.pause();
        return true;
    }

    @Override
    public void disposeAll() {
        super.disposeAll();
        for (Object o : sections) {
            SectionNode group = (SectionNode) o;
            group.label.disposeAll();
            for (Object obj : group.children) {
                ItemNode item = (ItemNode) obj;
                item.view.disposeAll();
            }
        }
    }

    /**
     * Requires setModel first: hitAreas must hold one Vec2 per entry of model.items, or get(i)
     * fails. Sections sit end to end from boundsX + gap, and boundsWidth is the sum of their
     * extents plus gap.
     */
    @Override
    public void updateLayout() {
        gap = listView.gap;
        headerHeight = listView.rowHeight;
        float height = headerHeight * 2f;
        float x = boundsX + gap;
        for (int i = 0; i < model.items.size(); i++) {
            Section section = (Section) model.items.get(i);
            float extent = section.extent;
            Vec2 bounds = (Vec2) hitAreas.get(i);
            bounds.x = x;
            bounds.y = extent;
            x += extent;
        }
        boundsWidth = (x - boundsX);
        // Item views sit in the band below the labels. Each is section.height wide, at boundsX +
        // gap + offset + index × (height + gap); offset 200, height 45, gap 1 and index 2 put it
        // at boundsX + 293.
        float barY = boundsY + headerHeight;
        for (Object o : sections) {
            SectionNode group = (SectionNode) o;
            for (Object obj : group.children) {
                ItemNode view = (ItemNode) obj;
                Section section = view.section;
                float width = section.height;
                float y = boundsX + gap + section.offset;
                y += width * view.index;
                y += gap * view.index;
                view.view.setBounds(y, barY, width, headerHeight);
            }
        }
        boundsHeight = height;
        layoutLabels(scrollOffset);
    }

    @Override
    public void render(BatchRenderer renderer, float opacity) {
        renderer.batch.colorBits = color;
        float barX = boundsY + headerHeight;
        Widget.drawBorder(renderer, boundsX, barX, boundsWidth, 0f, gap);
        barX = boundsY + headerHeight * 2f;
        Widget.drawBorder(renderer, boundsX, barX, boundsWidth, 0f, gap);
        float x = boundsX;
        float offset = x + scrollOffset;
        float scrollEnd = offset + viewportHeight;
        ArrayList<SectionNode> groups = sections;
        for (int i = 0; i < model.items.size(); i++) {
            float extent = ((Section) model.items.get(i)).extent;
            float clip = x + extent;
            // Sections that end before the visible start are skipped. The first one starting past
            // scrollEnd ends the whole render, since later sections lie further right.
            if (clip < offset) {
                x = clip;
            } else {
                if (x > scrollEnd) {
                    return;
                }
                renderer.drawRegion(Widget.renderer, x, boundsY, gap, headerHeight);
                SectionNode g = groups.get(i);
                TextLabel label = g.label;
                ArrayList e = g.children;
                label.render(renderer, opacity);
                for (int j = 0, m = e.size(); j < m; j++) {
                    Widget item = ((ItemNode) e.get(j)).view;
                    float cellRight = item.boundsX + item.boundsWidth;
                    float cellLeft = item.boundsX;
                    // Item views increase in x, so items off to the left are skipped and the first
                    // one past scrollEnd stops the loop.
                    if (cellRight < offset) {
                        continue;
                    }
                    if (cellLeft > scrollEnd) {
                        break;
                    }
                    item.render(renderer, opacity);
                }
                x = clip;
            }
        }
    }

    @Override
    public void onIntValue(int value) {
        HitResult<T> position = selection;
        SelectionGrid listView = secondaryScroller;
        // selection must come from onPress, since the empty default has a null section. A
        // collapsed selection goes straight to secondaryScroller. Otherwise, and only when
        // dragMode has the 8 bit set, grid.selected gets one hit per grid row at the selection's
        // flat column (rows 0, 1, 2 for three rows). That list is then dispatched and cleared,
        // leaving it empty.
        if (position.section.collapsed) {
            listView.handleSelection(position);
        } else {
            SelectableGrid grid = listView.gridContainer;
            ArrayList selection = grid.selected;
            if ((grid.dragMode & 8) != 0) {
                selection.clear();
                for (int i = 0; i < grid.rows.size(); i++) {
                    selection.add(grid.cellFactory.hitAt(i, position.column));
                }
                grid.dispatchSelection();
                selection.clear();
            }
        }
    }

    @Override
    public boolean onPress(float pointerX, float pointerY, int button) {
        HitResult<T> position = hitTest(pointerX, pointerY);
        // A negative row or a miss leaves selection unchanged and the press unconsumed.
        if ((position.section != null) && (position.row >= 0)) {
            selection = position;
            gestureHandler.resume();
            return true;
        }
        return false;
    }

    @Override
    public void onDrag(float pointerX, float pointerY) {
        HitResult<T> selection = hitTest(pointerX, pointerY);
        // Staying in the pressed row keeps the gesture going; moving to another row or off every
        // section pauses it, and on release only the pressed row finishes it.
        if ((selection.section != null) && (selection.row == this.selection.row)) {
            return;
        }
        gestureHandler.pause();
    }

    @Override
    public void onRelease(float pointerX, float pointerY, int button) {
        HitResult<T> selection = hitTest(pointerX, pointerY);
        if ((selection.section != null) && (selection.row == this.selection.row)) {
            gestureHandler.finish();
        } else {
            gestureHandler.pause();
        }
    }

    public interface ItemFactory<T> {

        public Widget createView(ActivityNavigator context, Item<T> item);
    }

    public static final class ItemNode<T> {

        public final Widget view;
        public final Section<T> section;
        public final int index;
        public final Item<T> item;

        public ItemNode(Widget view, Section<T> section, int index, Item<T> item) {
            this.view = view;
            this.section = section;
            this.index = index;
            this.item = item;
        }
    }

    public static final class SectionNode<T> {

        public final ArrayList children = new ArrayList();
        public final TextLabel label;
        public final Section<T> section;

        public SectionNode(TextLabel label, Section<T> section) {
            this.label = label;
            this.section = section;
        }
    }
}
