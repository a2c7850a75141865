/*
 * Scrollable selection grid built from four parts that share one SectionList for sizes and section
 * state: a side bar, a paged section view, the section list itself and a SelectableGrid of rows.
 * updateLayout places the parts from the list's row count, gap and row height. When setItems has
 * flagged a rebuild, it also recomputes which sections are collapsed from the rows and scrolls to
 * the first row. Collapsing goes through setItemExpanded, which lays out the list again, may run a
 * blocking task on the section view, and then lays out the grid again. render draws three
 * scissored passes, each with its own scroll translation, and hitTestGrid splits pointer events
 * between the cell grid and the other parts.
 */
package blob.presetgrid;

import blob.netheader.AppConfigurator;
import blob.f0.Dimens;
import blob.css.Stylesheet;
import blob.ui3.Widget;
import blob.scroll.BidirectionalScrollPane;
import blob.screen.ActivityNavigator;
import blob.listeners.ArmListener;
import blob.listeners.ItemValueListener;
import blob.timing2.BlockingTask;
import blob.license.TaskRunnable;
import blob.handlers.ActionHandler;
import blob.render2.BatchRenderer;
import blob.layer.LayerPolygonSpriteBatch;
import blob.layer.TextureRegion;
import blob.geom.Rect2;
import blob.geom.IntRect;
import blob.e4.Pair2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class SelectionGrid<T> extends BidirectionalScrollPane implements ArmListener, ItemValueListener {
    /**
     * Its rows field holds the list that setItems assigns. updateLayout and scrollToItem read it
     * by index.
     */
    public final SelectableGrid<T> gridContainer;
    public final RangeBar<T> sideBar;
    public final SectionList<T> headerPanel;
    public ItemList items;
    public final PagedSectionView<T> contentPanel;
    /**
     * When true, setItems sets needsRebuild so the next updateLayout recomputes collapse state.
     */
    public boolean autoRebuild;
    /**
     * Set by setItems and cleared by updateLayout before it rebuilds.
     */
    public boolean needsRebuild;
    /**
     * Row count from the last setItems call, or the constructor's count. Only the first itemCount
     * rows are scanned on a rebuild.
     */
    public int itemCount;

    @Override
    public final void getRoot() {
        super.getRoot();
        this.gridContainer.getRoot();
        this.sideBar.getRoot();
        this.contentPanel.getRoot();
        return;
    }

    @Override
    public final boolean isFocusable() {
        // The cell grid's answer is discarded, and this widget always reports itself focusable.
        this.gridContainer.isFocusable();
        return true;
    }

    @Override
    public final void updateLayout() {
        SectionList<T> list = this.headerPanel;
        list.layoutSections();
        float height = this.boundsHeight;
        RangeBar<T> bar = this.sideBar;
        bar.viewHeight = height;
        // An unbounded height is passed here. barWidth is then read back from the side bar after
        // this call, not computed locally.
        bar.setBounds(this.boundsX, this.boundsY, this.boundsWidth, Integer.MAX_VALUE);
        float width = this.boundsWidth;
        float barWidth = bar.boundsWidth;
        PagedSectionView<T> panel = this.contentPanel;
        // The section view's viewportHeight receives the width to the right of the side bar.
        // Example: 800 wide with a 120 bar gives 680.
        panel.viewportHeight = width - barWidth;
        panel.setBounds(this.boundsX + barWidth, this.boundsY, Integer.MAX_VALUE, Integer.MAX_VALUE);
        // The list stores the grid's full width and height. render uses startY as the visible
        // width for column lines and itemHeight as the visible height for row lines.
        list.startY = this.boundsWidth;
        list.itemHeight = this.boundsHeight;
        float rowHeight = list.rowHeight;
        int index = list.index;
        // Total height of index rows plus the gaps between them. Example: 3 rows of 20 with gap 2
        // give 2*2 + 3*20 = 64. With index 0 the result is -gap.
        float gridHeight = list.gap * ((float) (index - 1)) + rowHeight * ((float) index);
        float left = this.boundsX;
        float top = this.boundsY;
        float panelHeight = panel.boundsHeight;
        float sideWidth = bar.boundsWidth;
        // The row lines start at horizontalBar: at the grid's left edge, just past the section
        // view's height, with a width equal to the side bar's.
        Rect2 horizontalBar = new Rect2(left, top + panelHeight, sideWidth, 0.0f);
        float gridLeft = left + sideWidth;
        // The column lines start at verticalBar: right of the side bar, halfway down the section
        // view.
        Rect2 verticalBar = new Rect2(gridLeft, 0.5f * panelHeight + top, 0.0f, 0.0f);
        list.horizontalBar = horizontalBar;
        list.verticalBar = verticalBar;
        list.setBounds(gridLeft, top, panel.boundsWidth, panelHeight + gridHeight);
        float containerX = this.boundsX + bar.boundsWidth;
        float containerY = this.boundsY + panel.boundsHeight;
        float containerWidth = panel.boundsWidth;
        SelectableGrid<T> container = this.gridContainer;
        // The cell grid sits right of the side bar and past the section view, exactly gridHeight
        // tall.
        container.setBounds(containerX, containerY, containerWidth, gridHeight);
        super.updateLayout();
        if (this.needsRebuild) {
            // The flag is cleared before the rebuild because the rebuild calls updateLayout again.
            // If it were still set, that call would rebuild and recurse without end.
            this.needsRebuild = false;
            // Sections without any listed row get collapsed, the others expanded
            HashSet set = new HashSet();
            for (int i = 0; i < this.itemCount; i++) {
                GridRow row;
                ArrayList rows = container.rows;
                // Rows past the end of the list count as absent, so itemCount may exceed the list
                // size.
                if (i >= rows.size()) {
                    row = null;
                } else {
                    row = (GridRow) rows.get(i);
                }
                if (row != null) {
                    Pair2 pair2 = row.getEntryPair();
                    if (pair2 != null) {
                        set.add((Section<T>) pair2.first);
                    }
                }
            }
            Iterator sectionIterator = this.items.items.iterator();
            while (sectionIterator.hasNext()) {
                Section section = (Section) sectionIterator.next();
                // Sections with fewer than 3 items keep their current state, the same rule
                // setItemExpanded applies.
                if (section.items.size() < 3) {
                    continue;
                }
                section.collapsed = !set.contains(section);
            }
            // After the flags change, the list is laid out again, then the section view task, then
            // one more updateLayout (the flag is now clear), and finally a scroll to row 0.
            list.layoutSections();
            if (panel.model != null) {
                // The BlockingTask runs through runAndWait, and only when the section view has a
                // model.
                new BlockingTask(new TaskRunner(0, panel)).runAndWait();
            }
            updateLayout();
            scrollToItem(0);
        }
        return;
    }

    @Override
    public final void disposeAll() {
        super.disposeAll();
        this.headerPanel.disposeAll();
        this.gridContainer.disposeAll();
        this.sideBar.disposeAll();
        this.contentPanel.disposeAll();
        return;
    }

    /**
     * True when the scrolled point falls in the section view's vertical span or in the side bar's
     * horizontal span. Each test pins the other coordinate to that widget's own boundsX or
     * boundsY, so only one axis is checked per part.
     */
    public final boolean hitTestGrid(int x, int y) {
        Widget widget = this.contentPanel;
        float gridY = y + this.scrollY;
        float gridX = x + this.scrollX;
        if (!widget.containsPoint(widget.boundsX, gridY)) {
            Widget sideWidget = this.sideBar;
            if (!sideWidget.containsPoint(gridX, sideWidget.boundsY)) {
                return false;
            }
        }
        return true;
    }

    public final void handleSelection(HitResult hitResult) {
        // Acts only when the hit section's expanded flag is set, and then flips its collapsed
        // state. setItemExpanded leaves sections under 3 items alone.
        Section section = hitResult.section;
        if (section.expanded) {
            setItemExpanded(section, !section.collapsed);
            if (hitResult.section.collapsed) {
                float visibleStart = (super.boundsX - this.scrollX) - 0.0f;
                float visibleWidth = super.boundsWidth;
                Section target = hitResult.section;
                float start = target.offset;
                float end = target.extent + start;
                // No scroll happens while the span offset..offset+extent lies inside [boundsX -
                // scrollX, that + boundsWidth].
                if (start >= visibleStart && end <= visibleStart + visibleWidth) {
                    return;
                }
                float negativeStart = -start;
                // Sets scrollX to -offset plus min(0, half the width right of the bar). Example:
                // offset 400, boundsWidth 300, bar 100 give min(0, 100) = 0, so scrollX becomes
                // -400. The vertical delta is always zero.
                float targetX = negativeStart + Math.min(0.0f, (visibleWidth - this.sideBar.boundsWidth) * 0.5f);
                scrollBy((targetX - this.scrollX) - 0.0f, this.scrollY - this.scrollY);
                return;
            }
            return;
        }
        return;
    }

    public final void reloadRows(ArrayList list) {
        // Passes the list and the side bar to a TaskRunnable of kind 1 run through
        // BlockingTask.runOnMainThread. The rows themselves are not touched here.
        RangeBar<T> sideBar = this.sideBar;
        new BlockingTask(new TaskRunnable(1, sideBar, list)).runOnMainThread();
        return;
    }

    public final void setItems(ArrayList list) {
        // The list object itself becomes the cell grid's rows, so later changes to it are seen by
        // the grid. Its size sets itemCount, the section list's row count (index, used for
        // gridHeight and the row lines) and the side bar's columnCount.
        int size = list.size();
        this.itemCount = size;
        this.headerPanel.index = size;
        this.sideBar.columnCount = size;
        ItemList itemList = this.items;
        SelectableGrid<T> selectableGrid = this.gridContainer;
        selectableGrid.rows = list;
        Iterator rowIterator = list.iterator();
        while (rowIterator.hasNext()) {
            ((GridRow) rowIterator.next()).bindItems(itemList);
        }
        if (this.autoRebuild) {
            // The rebuild itself waits for the next updateLayout.
            this.needsRebuild = true;
        }
        return;
    }

    public final void scrollToItem(int index) {
        // Does nothing for an index past the end or for a row without an entry pair. A negative
        // index reaches ArrayList.get, which throws.
        GridRow row;
        SelectableGrid<T> selectableGrid = this.gridContainer;
        ArrayList list = selectableGrid.rows;
        if (index >= list.size()) {
            row = null;
        } else {
            row = (GridRow) list.get(index);
        }
        if (row == null) {
            return;
        }
        Pair2 pair2 = row.getEntryPair();
        if (pair2 == null) {
            return;
        }
        PagedSectionView<T> panel = this.contentPanel;
        Object section = pair2.first;
        Item item = (Item) pair2.second;
        Iterator sectionIterator = panel.sections.iterator();
        Rect2 bounds = null;
        boolean found = false;
        // Only the first node of the entry's section is searched: the item's view, else the section label
        while (sectionIterator.hasNext()) {
            PagedSectionView.SectionNode sectionNode = (PagedSectionView.SectionNode) sectionIterator.next();
            if (sectionNode.section != section) {
                continue;
            }
            PagedSectionView.ItemNode match = null;
            Iterator childIterator = sectionNode.children.iterator();
            while (childIterator.hasNext()) {
                PagedSectionView.ItemNode itemNode = (PagedSectionView.ItemNode) childIterator.next();
                if (itemNode.item == item) {
                    match = itemNode;
                    break;
                }
            }
            if (match != null) {
                bounds = match.view.getBounds();
            } else {
                bounds = sectionNode.label.getBounds();
            }
            found = true;
            break;
        }
        // When no section node matches, a zero rect is used, so the scroll below targets x = 0.
        if (!found) {
            bounds = new Rect2(0.0f, 0.0f, 0.0f, 0.0f);
        }
        float negativeX = -bounds.x;
        float barWidth = this.sideBar.boundsWidth;
        // The target scrollX puts the bounds just right of the side bar, shifted in by half the
        // free width when that is positive. Example: boundsWidth 500, bar 100 and bounds.x 700
        // give 200 + (-700 + 100) = -400.
        float max = Math.max(0.0f, (super.boundsWidth - barWidth) * 0.5f) + (negativeX + barWidth);
        // Only scrollX changes.
        scrollBy(max - this.scrollX, this.scrollY - this.scrollY);
        return;
    }

    public final void setItemExpanded(Section<T> section, boolean collapsed) {
        // Sections with fewer than 3 items are never changed.
        if (section.items.size() < 3) {
            return;
        }
        // The parameter is stored as the collapsed flag, so passing true collapses the section.
        section.collapsed = collapsed;
        this.headerPanel.layoutSections();
        PagedSectionView<T> panel = this.contentPanel;
        if (panel.model != null) {
            new BlockingTask(new TaskRunner(0, panel)).runAndWait();
        }
        // The grid is laid out again only once it has a positive width.
        if (super.boundsWidth > 0.0f) {
            updateLayout();
        }
        return;
    }

    public final void setAllExpanded(boolean collapsed) {
        float scrollY = this.scrollY;
        // Resets the horizontal scroll to 0 first. Each section then runs its own layout pass and
        // possibly its own blocking task.
        scrollBy(0.0f - this.scrollX, scrollY - this.scrollY);
        Iterator sectionIterator = this.items.items.iterator();
        while (sectionIterator.hasNext()) {
            setItemExpanded((Section) sectionIterator.next(), collapsed);
        }
        return;
    }

    @Override
    public final void render(BatchRenderer batchRenderer, float delta) {
        RangeBar<T> sideBar = this.sideBar;
        // The side bar's layout and its from and to labels are drawn first, colored with the bar's
        // cellWidth, before the clipped passes begin.
        batchRenderer.batch.colorBits = sideBar.cellWidth;
        batchRenderer.draw(sideBar.layout, 0.0f, 0.0f);
        sideBar.fromLabel.render(batchRenderer, delta);
        sideBar.toLabel.render(batchRenderer, delta);
        // Column headers and vertical lines: clipped right of the side bar, scrolled horizontally
        LayerPolygonSpriteBatch layerPolygonSpriteBatch = batchRenderer.nextEntry().batch;
        // Shared lower edge for all three scissors, with boundsY flipped against
        // cacheStore.height. Example: height 1080 and a grid 400 tall at y 100 give 580.
        int scissorY = Math.round(AppConfigurator.cacheStore.height - this.boundsHeight - this.boundsY);
        // gridLeft is the side bar's right edge, and gridWidth is what remains of the grid's width
        // to its right.
        int gridLeft = (int) (sideBar.boundsX + sideBar.boundsWidth);
        int top = (int) this.boundsY;
        int gridWidth = (int) (this.boundsWidth - gridLeft + this.boundsX);
        int headerHeight = (int) this.boundsHeight + top;
        IntRect scissor = layerPolygonSpriteBatch.scissor;
        scissor.x = gridLeft;
        scissor.y = scissorY;
        scissor.width = gridWidth;
        scissor.height = headerHeight;
        // The header pass follows the horizontal scroll only.
        transform.setTranslation(this.scrollX, 0.0f, 0.0f);
        layerPolygonSpriteBatch.setTransform(transform);
        layerPolygonSpriteBatch.begin();
        SectionList<T> list = this.headerPanel;
        float offsetX = -this.scrollX;
        float offsetY = -this.scrollY;
        // The section list receives the negated scroll: scrollOffset from scrollX and startX from
        // scrollY. Both feed the visible ranges computed below.
        list.scrollOffset = offsetX;
        list.startX = offsetY;
        this.headerPanel.render(batchRenderer, delta);
        SectionList<T> columns = this.headerPanel;
        float gap = columns.gap;
        batchRenderer.batch.colorBits = columns.style.borderColor;
        float visibleLeft = columns.boundsX + columns.scrollOffset;
        // visibleRight adds startY, which updateLayout set to the grid's width.
        float visibleRight = visibleLeft + columns.startY;
        sections:
        for (int sectionIndex = 0; sectionIndex < columns.model.items.size(); sectionIndex++) {
            Section section = (Section) columns.model.items.get(sectionIndex);
            // A collapsed section draws one column line, and an expanded one draws one line per
            // item.
            int columnCount = section.collapsed ? 1 : section.items.size();
            // Lines step by section.height + gap. Example: verticalBar.x 100, offset 0, height 40
            // and gap 2 put lines at 100, 142 and 184. Lines left of the visible range are skipped
            // but still advance lineX.
            float lineX = columns.verticalBar.x + section.offset;
            for (int column = 0; column < columnCount; column++) {
                if (lineX < visibleLeft) {
                    lineX = section.height + gap + lineX;
                } else {
                    if (lineX > visibleRight) {
                        // The first line past the right edge ends both loops, which treats every
                        // later section in the model as lying further right.
                        break sections;
                    }
                    TextureRegion sectionBackground = Widget.renderer;
                    float lineY = columns.verticalBar.y;
                    // Each line is gap wide and runs from verticalBar.y down to the list's bottom
                    // edge.
                    batchRenderer.drawRegion(sectionBackground, lineX, lineY, columns.gap, columns.boundsHeight + columns.boundsY - lineY);
                    lineX = section.height + gap + lineX;
                }
            }
        }
        PagedSectionView<T> panel = this.contentPanel;
        float panelOffset = -this.scrollX;
        // Labels are laid out again only when the horizontal scroll differs from the section
        // view's stored offset.
        if (panelOffset != panel.scrollOffset) {
            panel.scrollOffset = panelOffset;
            panel.layoutLabels(panelOffset);
        }
        this.contentPanel.render(batchRenderer, delta);
        // Row headers: clipped below the content panel, scrolled vertically
        LayerPolygonSpriteBatch layerPolygonSpriteBatch2 = batchRenderer.nextEntry().batch;
        int left = (int) this.boundsX;
        int width = (int) this.boundsWidth;
        // The pass height leaves out the section view's height.
        int bodyHeight = (int) (this.boundsHeight - this.contentPanel.boundsHeight);
        IntRect scissor2 = layerPolygonSpriteBatch2.scissor;
        scissor2.x = left;
        scissor2.y = scissorY;
        scissor2.width = width;
        scissor2.height = bodyHeight;
        transform.setTranslation(0.0f, this.scrollY, 0.0f);
        layerPolygonSpriteBatch2.setTransform(transform);
        layerPolygonSpriteBatch2.begin();
        // The side bar scrolls with the negated vertical scroll.
        this.sideBar.scrollOffset = -this.scrollY;
        this.sideBar.render(batchRenderer, delta);
        SectionList<T> rows = this.headerPanel;
        float rowGap = rows.gap;
        float rowHeight = rows.rowHeight;
        // visibleTop uses startX, set to -scrollY earlier in this frame. visibleBottom adds
        // itemHeight, which updateLayout set to the grid's height.
        float visibleTop = rows.boundsY + rows.startX;
        float visibleBottom = visibleTop + rows.itemHeight;
        float rowLineY = rows.horizontalBar.y;
        batchRenderer.batch.colorBits = rows.style.borderColor;
        // Row lines start at horizontalBar.y and step by rowHeight + gap for index rows. Lines
        // above the top are skipped, and the first one below the bottom ends the loop.
        for (int row = 0; row < rows.index; row++) {
            if (!(rowLineY < visibleTop)) {
                if (rowLineY > visibleBottom) {
                    break;
                }
                TextureRegion sectionBackground = Widget.renderer;
                Rect2 horizontalBar = rows.horizontalBar;
                // Each line spans contentLength plus horizontalBar's width and is gap thick.
                batchRenderer.drawRegion(sectionBackground, horizontalBar.x, rowLineY, rows.contentLength + horizontalBar.width, rows.gap);
            }
            rowLineY = rowHeight + rowGap + rowLineY;
        }
        // Grid cells: clipped to the body, scrolled both ways
        LayerPolygonSpriteBatch layerPolygonSpriteBatch3 = batchRenderer.nextEntry().batch;
        // Cells follow both scroll axes and are clipped right of the side bar, using the same
        // height as the row pass.
        transform.setTranslation(this.scrollX, this.scrollY, 0.0f);
        layerPolygonSpriteBatch3.setTransform(transform);
        int cellsLeft = (int) (this.sideBar.boundsX + this.sideBar.boundsWidth);
        int cellsWidth = (int) (this.boundsWidth - cellsLeft + this.boundsX);
        int cellsHeight = (int) (this.boundsHeight - this.contentPanel.boundsHeight);
        IntRect scissor3 = layerPolygonSpriteBatch3.scissor;
        scissor3.x = cellsLeft;
        scissor3.y = scissorY;
        scissor3.width = cellsWidth;
        scissor3.height = cellsHeight;
        layerPolygonSpriteBatch3.begin();
        this.gridContainer.render(batchRenderer, delta);
        // Scrollbars are drawn last, after begin(null) on the renderer.
        batchRenderer.begin(null);
        drawScrollbars(batchRenderer);
        return;
    }

    @Override
    public final void pressed(int x, int y, int pointer, int button) {
        // A hidden grid ignores presses.
        if (!this.visible) {
            return;
        }
        Widget widget = this.contentPanel;
        boolean hitTestGrid = hitTestGrid(x, y);
        SelectableGrid selectableGrid = this.gridContainer;
        if (!hitTestGrid) {
            // Points outside both bands go to the cell grid with raw coordinates.
            selectableGrid.tryPress(x, y, pointer, button);
            return;
        }
        int gridX = (int) (x + this.scrollX);
        // The section view gets the raw x and a y fixed at its vertical middle. If the scrolled x
        // lies left of the view, or the view does not take the press, the side bar gets the
        // scrolled x and the raw y.
        if (gridX < widget.boundsX || !widget.tryPress(x, (int) (widget.boundsHeight * 0.5f + widget.boundsY), pointer, button)) {
            this.sideBar.handlePress(gridX, y, pointer, button);
        }
        return;
    }

    @Override
    public final void released(int x, int y, int pointer, int button) {
        // Same routing as pressed, for releases.
        if (!this.visible) {
            return;
        }
        Widget widget = this.contentPanel;
        boolean hitTestGrid = hitTestGrid(x, y);
        SelectableGrid selectableGrid = this.gridContainer;
        if (!hitTestGrid) {
            selectableGrid.tryRelease(x, y, pointer, button);
            return;
        }
        int gridX = (int) (x + this.scrollX);
        if (gridX < widget.boundsX || !widget.tryRelease(x, (int) (widget.boundsHeight * 0.5f + widget.boundsY), pointer, button)) {
            this.sideBar.handleRelease(gridX, y, pointer, button);
        }
        return;
    }

    @Override
    public final void dragged(int x, int y, int pointer) {
        // Same routing as pressed, for drags.
        if (!this.visible) {
            return;
        }
        Widget widget = this.contentPanel;
        boolean hitTestGrid = hitTestGrid(x, y);
        SelectableGrid selectableGrid = this.gridContainer;
        if (!hitTestGrid) {
            selectableGrid.tryDrag(x, y, pointer);
            return;
        }
        int gridX = (int) (x + this.scrollX);
        if (gridX < widget.boundsX || !widget.tryDrag(x, (int) (widget.boundsHeight * 0.5f + widget.boundsY), pointer)) {
            this.sideBar.handleDrag(gridX, y, pointer);
        }
        return;
    }

    @Override
    public final void onArm(boolean readOnly) {
        // Arming only sets the cell grid's readOnly flag.
        this.gridContainer.readOnly = readOnly;
        return;
    }

    public SelectionGrid(ActivityNavigator navigator, int count, PagedSectionView.ItemFactory<T> itemFactory) {
        super(navigator);
        this.autoRebuild = false;
        this.needsRebuild = false;
        this.itemCount = count;
        // Every part shares one GridStyle read from the stylesheet rule selection-grid.
        Stylesheet.Block block = Widget.scratchVector.stylesheet.mergedRule("selection-grid").block;
        GridStyle style3 = new GridStyle();
        style3.color = Dimens.colorToFloat(block.getColor("color"));
        style3.disabledColor = Dimens.colorToFloat(block.getColor("disabled-color"));
        style3.borderColor = Dimens.colorToFloat(block.getColor("border-color"));
        style3.backgroundColor = Dimens.colorToFloat(block.getColor("background-color"));
        style3.backgroundBColor = Dimens.colorToFloat(block.getColor("background-b-color"));
        style3.borderWidth = block.getFloat("border-width");
        // The parts must be built in this order, since each later one takes the earlier ones. All
        // of them share headerPanel.
        this.headerPanel = new SectionList<>(navigator, count, style3);
        this.sideBar = new RangeBar<>(navigator, this.headerPanel, style3);
        this.contentPanel = new PagedSectionView<>(navigator, this, this.headerPanel, style3, this, itemFactory);
        this.gridContainer = new SelectableGrid<>(navigator, style3, this.headerPanel, this.contentPanel, this.sideBar, this, new ActionHandler(1, this));
        // Only the cell grid is added as an actor.
        addActor(this.gridContainer);
        // The grid is its own listener, so onItemValue reaches handleSelection.
        this.listener = this;
        return;
    }

    @Override
    public final void onItemValue(int index, Object value) {
        // The index is ignored. The value is cast to HitResult, so any other type throws
        // ClassCastException.
        handleSelection((HitResult) value);
        return;
    }
}
