/*
 * Turns touches on a sectioned grid into a multi-cell selection. A press stores the hit cell as
 * cursor, onIntValue starts selecting with the cursor as the only entry, each drag rebuilds the
 * rest of the list along a row, a column or a diagonal as dragMode allows, and release hands the
 * set to the row at the smallest selected row index as a SelectionRange. While selecting, the
 * viewport is blocked and render scrolls it by the autoScroll vector that onDrag sets near the
 * edges. The rows list must be assigned from outside before rendering or any selection uses it.
 */
package blob.presetgrid;

import blob.handlers.ActionHandler;
import blob.f0.Dimens;
import blob.geom.Vec2;
import blob.mixer9.ElementList;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.listeners.ArmListener;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;

import java.util.ArrayList;

public final class SelectableGrid<T> extends Widget implements ArmListener, IntValueListener,
        IntListener {
    public final GridStyle style;
    public final SectionList<T> model;
    public final SelectionGrid viewport;
    public final RangeBar<T> header;
    public final PagedSectionView<T> cellFactory;
    public final ActionHandler history;
    public float columnWidth;
    public float rowHeight;
    public float cellSize;
    public float cellInset;
    public boolean readOnly;
    public HitResult<T> cursor = HitResult.empty();
    public boolean selecting = false;
    // bit 1: diagonal drags, bit 2: drags across rows, bit 4: drags across columns
    public int dragMode = 3;
    /**
     * While selecting, index 0 is always the cursor cell; each drag trims the list back to it and
     * adds the rest again.
     */
    public final ArrayList selected = new ArrayList<>();
    /**
     * Set by onDrag when the finger nears an edge, applied by render each frame, and zeroed on
     * release.
     */
    public final Vec2 autoScroll = new Vec2(0.0F, 0.0F);
    public final ElementList touchHandler = new ElementList(this, this);
    public ArrayList rows;

    public SelectableGrid(ActivityNavigator context, GridStyle style,
                          SectionList model, PagedSectionView cellFactory, RangeBar header,
                          SelectionGrid viewport, ActionHandler history) {
        super(context);
        this.cellFactory = cellFactory;
        this.style = style;
        this.viewport = viewport;
        this.header = header;
        this.model = model;
        this.history = history;
    }

    @Override
    public final void updateLayout() {
        columnWidth = model.gap;
        rowHeight = model.rowHeight;
        // Cells are drawn at 75% of the row height and centred: rowHeight 40 gives cellSize 30 and
        // an inset of 5.
        cellSize = 0.75F * rowHeight;
        cellInset = (rowHeight - cellSize) * 0.5F;
    }

    /**
     * Adds the cell at row and column unless it is already selected. It also adds nothing once any
     * selected cell lies in a collapsed section, so such a cell stops the selection from growing
     * for the rest of that drag.
     */
    public final void addCell(int row, int column) {
        ArrayList selected = this.selected;
        int i = 0;

        for (int size = selected.size(); i < size; ++i) {
            HitResult prev = (HitResult) selected.get(i);
            if (prev.row == row && prev.column == column || prev.section.collapsed) {
                return;
            }
        }

        selected.add(this.cellFactory.hitAt(row, column));
    }

    /**
     * A collapsed section draws every cell at position 0. With width 50, cellSize 30, offset 0,
     * index 2 and gap 4, x is boundsX+110 before the gap term adds (2+1)*4 = 12, giving
     * boundsX+122. Row 1 with rowHeight 40 and inset 5 gives y = boundsY+53.
     */
    public final void drawCell(BatchRenderer renderer, Section<T> section, int index, int row, float alpha) {
        float width = section.height;
        if (section.collapsed) {
            index = 0;
        }

        float x = width * (float) index + (boundsX + (width - cellSize) * 0.5F + section.offset);
        float gap = columnWidth;
        index += 1;
        float y = ((float) row + 1.0F) * gap + (float) row * rowHeight + (boundsY + cellInset);
        renderer.batch.colorBits = alpha;
        renderer.drawRegion(Widget.borderPaint, (float) index * gap + x, y, cellSize, cellSize);
    }

    /**
     * A selection of fewer than two cells only ends selecting and produces no range.
     */
    public final void dispatchSelection() {
        ArrayList selected = this.selected;
        int count = selected.size();
        if (count < 2) {
            this.selecting = false;
        } else {
            HitResult first = null;
            HitResult last = null;
            int maxRow = 0;
            int minRow = Integer.MAX_VALUE;

            // first and last are the leftmost and rightmost cells, with ties keeping the earlier
            // entry. For cells (row 2, col 1), (row 0, col 3) and (row 1, col 1): first is (2,1),
            // last is (0,3), minRow 0 and maxRow 2.
            for (int i = 0; i < count; ++i) {
                HitResult cell = (HitResult) selected.get(i);
                int row = cell.row;
                int column = cell.column;
                minRow = Math.min(minRow, row);
                maxRow = Math.max(maxRow, cell.row);
                if (first == null || column < first.column) {
                    first = cell;
                }

                if (last == null || column > last.column) {
                    last = cell;
                }
            }

            ArrayList entries = new ArrayList<>();
            int entryCount = selected.size();
            for (int i = 0; i < entryCount; ++i) {
                HitResult cell = (HitResult) selected.get(i);
                entries.add(new CellEntry(cell, (GridRow) this.rows.get(cell.row)));
            }

            SelectionRange range = new SelectionRange<>(entries, first, last);
            RangeBar<T> header = this.header;
            // The range is labelled with the header texts of its top and bottom rows and is
            // attached to the top row's renderer with a kind 0 trigger back to this grid.
            range.minLabel = header.textAt(minRow);
            range.maxLabel = header.textAt(maxRow);
            range.minRenderer = (GridRow) this.rows.get(minRow);
            range.maxRenderer = (GridRow) this.rows.get(maxRow);
            GridRow minRenderer = range.minRenderer;
            Trigger trigger = new Trigger(0, this);
            minRenderer.attach(this.context, range, trigger);
        }
    }

    /**
     * Covers |selectedColumns| + 1 cells on the cursor's row, starting at the smaller column. With
     * the cursor at column 5 and the hit at column 2, it adds columns 2, 3, 4 and 5. The loop's
     * post-increment test includes endColumn itself.
     */
    public final void selectRowSpan(HitResult<T> hit, int selectedColumns) {
        int startColumn = Math.min(this.cursor.column, hit.column);
        int endColumn = startColumn + Math.abs(selectedColumns);
        if (startColumn <= endColumn) {
            do {
                this.addCell(this.cursor.row, startColumn);
            } while (startColumn++ != endColumn);
        }

    }

    public final void selectColumnSpan(HitResult<T> hit, int selectedRows) {
        int startRow = Math.min(this.cursor.row, hit.row);
        // The end row is clamped to the last row index; the start row is the higher of the two
        // rows on screen.
        int endRow = Math.min(startRow + Math.abs(selectedRows), this.rows.size() - 1);

        for (int row = startRow; row <= endRow; ++row) {
            this.addCell(row, this.cursor.column);
        }

    }

    @Override
    public final void onIntChanged(int n) {
        GridRow row = (GridRow) this.rows.get(this.cursor.row);
        if (this.readOnly) {
            String text = this.header.textAt(this.cursor.row);
            row.bindLabel(this.context, this.cursor, text);
        } else {
            row.setListener(this.cursor);
        }

    }

    @Override
    public final void getRoot() {
        BlockingTask task = new BlockingTask(new JobRunner(0, this));
        task.runAndWait();
    }

    @Override
    public final boolean isFocusable() {
        this.selecting = false;
        this.selected.clear();
        this.touchHandler.pause();
        return true;
    }

    @Override
    public final void render(BatchRenderer renderer, float alpha) {
        // The viewport is moved by its scroll position plus autoScroll minus its current scroll,
        // once per rendered frame, for as long as a drag stays near an edge.
        if (this.autoScroll.x != 0.0F || this.autoScroll.y != 0.0F) {
            Vec2 position = this.viewport.getScrollPosition();
            SelectionGrid viewport = this.viewport;

            viewport.scrollBy(position.x + autoScroll.x - viewport.scrollX, position.y + autoScroll.y -
                    viewport.scrollY);
        }

        ArrayList rows = this.rows;
        if (rows != null) {
            int i = 0;

            // Rows are drawn first so the selection highlights below appear on top of them.
            for (int size = rows.size(); i < size; ++i) {
                ((GridRow) this.rows.get(i)).drawItem(renderer, this, i);
            }

            if (this.selecting) {
                ArrayList selected = this.selected;
                int j = 0;

                for (int count = selected.size(); j < count; ++j) {
                    HitResult cell = (HitResult) selected.get(j);
                    // The style's disabledColor value serves as the alpha for every selection
                    // highlight.
                    float cellAlpha = this.style.disabledColor;
                    this.drawCell(renderer, cell.section, cell.index, cell.row, cellAlpha);
                }
            }
        }

    }

    @Override
    public final void onArm(boolean armed) {
        this.readOnly = armed;
    }

    @Override
    public final void onIntValue(int button) {
        // Selecting starts only on a cell in an expanded section and only when at least one drag
        // mode bit is set. Both viewport flags are raised so the drag selects instead of
        // scrolling.
        if (!cursor.section.collapsed && dragMode != 0) {
            selecting = true;
            viewport.resumeBlocked = true;
            viewport.blocked = true;
            ArrayList selected = this.selected;
            selected.clear();
            selected.add(this.cursor);
        }
    }

    @Override
    public final boolean onPress(float x, float y, int pointer) {
        // A press that misses every section returns false and leaves the previous cursor in place.
        HitResult<T> hit = cellFactory.hitTest(x, y);
        if (hit.section == null) {
            return false;
        } else {
            this.cursor = hit;
            this.touchHandler.resume();
            return true;
        }
    }

    @Override
    public final void onDrag(float x, float y) {
        if (this.selecting) {
            // Within 25 scaled units of the left or top edge the grid scrolls by +10 per frame;
            // near the right or bottom edge it scrolls by -10; elsewhere it stops.
            float edge = Dimens.scale * 25.0F;
            SelectionGrid viewport = this.viewport;
            Vec2 pos = viewport.getScrollPosition();
            float scrollX = pos.x + x;
            float scrollY = pos.y + y;
            Vec2 scrollSpeed = this.autoScroll;
            if (scrollX < edge) {
                scrollSpeed.x = 10.0F;
            } else if (scrollX > viewport.boundsWidth - this.boundsX - edge) {
                scrollSpeed.x = -10.0F;
            } else {
                scrollSpeed.x = 0.0F;
            }

            if (scrollY < edge) {
                scrollSpeed.y = 10.0F;
            } else if (scrollY > viewport.boundsHeight - this.boundsY - edge) {
                scrollSpeed.y = -10.0F;
            } else {
                scrollSpeed.y = 0.0F;
            }

            HitResult<T> hit = this.cellFactory.hitTest(x, y);
            if (hit.section != null && !hit.section.collapsed) {
                ArrayList selected = this.selected;
                // Everything except the cursor is dropped, so each drag event rebuilds the
                // selection for the current finger position.
                selected.subList(1, selected.size()).clear();
                // Both deltas are cursor minus hit, so positive values mean the finger moved left
                // or up. Cursor (row 3, col 5) and hit (row 1, col 5) give rowsSelected 2 and
                // columnsSelected 0, which selects a column span when bit 2 is set.
                int columnsSelected = this.cursor.column - hit.column;
                int rowsSelected = this.cursor.row - hit.row;
                if (rowsSelected == 0 || columnsSelected == 0) {
                    if (rowsSelected != 0) {
                        if ((this.dragMode & 2) != 0) {
                            this.selectColumnSpan(hit, rowsSelected);
                        }
                    } else if ((this.dragMode & 4) != 0) {
                        this.selectRowSpan(hit, columnsSelected);
                    }

                    return;
                }

                // A slope strictly between 0.25 and 5 counts as diagonal, 5 or more as a column,
                // and 0.25 or less as a row. Two rows over four columns gives 0.5, a diagonal; one
                // row over eight columns gives 0.125, a row span.
                float slope = Math.abs((float) rowsSelected / (float) columnsSelected);
                if (slope > 0.25F && slope < 5.0F) {
                    int dragMode = this.dragMode;
                    if ((dragMode & 1) != 0) {
                        int step = 1;
                        int lastStep = -1;
                        int rowDirection;
                        // The walk moves one row for each column, whatever the slope. With the
                        // cursor at (row 2, col 5) and the hit at (row 4, col 3), columnsSelected
                        // is 2 and rowsSelected is -2, so steps -2 and -1 add (row 4, col 3) and
                        // (row 3, col 4).
                        if (columnsSelected < 0) {
                            lastStep = Math.abs(columnsSelected);
                            rowDirection = rowsSelected > 0 ? -1 : 1;
                        } else {
                            rowDirection = rowsSelected < 0 ? -1 : 1;
                            step = -columnsSelected;
                        }

                        for (; step <= lastStep; ++step) {
                            int targetColumn = this.cursor.column + step;
                            int targetRow = step * rowDirection + this.cursor.row;
                            // Steps above the first row are skipped.
                            if (targetRow < 0) {
                                continue;
                            }
                            // Reaching past the last row ends the whole walk, while steps above
                            // row 0 are only skipped.
                            if (targetRow >= this.rows.size()) {
                                return;
                            }

                            this.addCell(targetRow, targetColumn);
                        }
                    }

                    return;
                }

                if (slope >= 5.0F) {
                    if ((this.dragMode & 2) != 0) {
                        this.selectColumnSpan(hit, rowsSelected);
                    }
                } else if ((this.dragMode & 4) != 0) {
                    this.selectRowSpan(hit, columnsSelected);
                }
            }
        }

    }

    @Override
    public final void onRelease(float x, float y, int pointer) {
        // Auto-scroll stops and the selection is handed off before the viewport is unblocked.
        this.autoScroll.x = 0.0F;
        this.autoScroll.y = 0.0F;
        if (this.selecting) {
            this.dispatchSelection();
        }

        this.viewport.resumeBlocked = false;
        this.viewport.blocked = false;
        HitResult<T> hit = this.cellFactory.hitTest(x, y);
        // The release counts as a tap only when it lands on the pressed cell and that cell's row
        // exists. A tap in a collapsed section goes to the history handler with the cursor; any
        // other tap finishes the touch handler, and any other release pauses it.
        if (hit.section != null && hit.column == this.cursor.column && hit.row == this.cursor.row && this.rows != null &&
                this.cursor.row < this.rows.size()) {
            if (this.cursor.section.collapsed) {
                this.touchHandler.pause();
                this.history.onItemValue(0, this.cursor);
            } else {
                this.touchHandler.finish();
            }
        } else {
            this.touchHandler.pause();
        }

    }

    /**
     * Pairs a selected cell with the renderer of the row it sits in.
     */
    public static final class CellEntry<T> {
        public final HitResult<T> cell;
        public final GridRow<T> renderer;

        public CellEntry(HitResult<T> cell, GridRow<T> renderer) {
            this.cell = cell;
            this.renderer = renderer;
        }

    }

    /**
     * first and last are the leftmost and rightmost selected cells; the labels and renderers of
     * the top and bottom rows are filled in by dispatchSelection after construction.
     */
    public static final class SelectionRange<T> {
        public final ArrayList entries;
        public final HitResult<T> first;
        public final HitResult<T> last;
        public String minLabel;
        public String maxLabel;
        public GridRow<T> minRenderer;
        public GridRow<T> maxRenderer;

        public SelectionRange(ArrayList entries, HitResult first, HitResult last) {
            this.entries = entries;
            this.first = first;
            this.last = last;
        }
    }
}
