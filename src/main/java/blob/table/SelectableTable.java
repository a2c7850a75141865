/*
 * Sortable table whose data rows live in a vertical scroll pane, held in the header field and
 * placed under the header row. Each row is kept in both the rows list and the pane, and adding or
 * removing a row reruns layout once the table has a non-zero size. When selectable is set, each
 * new selection and each layout pass scroll the selected row into view.
 */
package blob.table;

import blob.f0.Dimens;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class SelectableTable<P> extends SortableTable<P> {
    public final VerticalScrollPane header;
    public int selectedRow;
    public boolean selectable;

    public SelectableTable(ActivityNavigator navigator) {
        super(navigator);
        header = new VerticalScrollPane(context);
        layoutMode = 0;
        // Rows start 1.6 units tall, and defaultRowHeight keeps that value.
        rowHeight = defaultRowHeight = Dimens.unit * 1.6f;

        addChild(header);
    }

    @Override
    public final void addRow(TableRow<?, P> row) {
        rows.add(row);
        header.addChild(row);

        if (boundsWidth > 0 && boundsHeight > 0)
            updateLayout();
    }

    @Override
    public final void clearRows() {
        ArrayList rowList = rows;
        int numRows = rowList.size();
        VerticalScrollPane header = this.header;

        for (int i = 0; i < numRows; ++i) {
            // Always removes index 0, using the size taken before the loop; layout is not rerun
            // here.
            TableRow cell = (TableRow) rowList.remove(0);
            header.removeChild(cell);
        }
    }

    @Override
    public final void removeRow(int rowIndex) {
        ArrayList rowList = rows;
        Widget row = (Widget) rowList.get(rowIndex);
        rowList.remove(rowIndex);
        header.removeChild(row);

        if (boundsWidth > 0 && boundsHeight > 0)
            updateLayout();
    }

    @Override
    public final int updateSelection(int rowIndex) {
        // Keeps the selection returned by the parent class; -1 skips the scrolling.
        int selectedRow = super.updateSelection(rowIndex);
        this.selectedRow = selectedRow;

        if (selectable && selectedRow != -1) {
            selectRow(selectedRow);
            selectedRow = this.selectedRow;
        }

        return selectedRow;
    }

    public final void selectRow(int rowIndex) {
        ArrayList rowList = rows;
        // Indexes past the last row are ignored.
        if (rowIndex >= rowList.size()) return;

        Widget row = (Widget) rowList.get(rowIndex);
        header.scrollToActor(row);
    }

    @Override
    public final void updateLayout() {
        super.updateLayout();

        // Rows fill the space below the header row
        float top = headerRow.boundsY + headerRow.boundsHeight;
        float width = boundsWidth;
        float height = boundsHeight - headerRow.boundsHeight;

        header.setBounds(boundsX, top, width, height);

        if (selectable && selectedRow != -1) {
            selectRow(selectedRow);
        }
    }

    @Override
    public final void render(BatchRenderer renderer, float delta) {
        if (!(visible)) return;
        // Drawn in order: border, header row, scrolled rows, then the frame over the rest.
        tableBorder.render(renderer, delta);
        headerRow.render(renderer, delta);
        header.render(renderer, delta);
        frame.render(renderer, delta);
    }
}
