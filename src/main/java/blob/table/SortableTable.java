/*
 * A sortable grid widget that mirrors an ItemList. setSource copies the list into items, syncRows
 * keeps one TableRow per item, and sortAndRefresh orders items by the chosen column and rewrites
 * every row from items, so rows show sorted order rather than source order. The table also acts as
 * its own row factory, comparator source, row listener, selection callback and list listener,
 * forwarding row events with the item at that display position. setColumns must run before
 * setSource, updateLayout and release, which read columns or headerRow; bindSelection needs items
 * set, since updateSelection reads one item per row.
 */
package blob.table;

import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.listing.ComparatorProvider;
import blob.listing.Item;
import blob.listing.ItemFilter;
import blob.listing.ItemList;
import blob.listing.ViewFactory;
import blob.listeners.IntListener;
import blob.layer.Mesh;
import blob.reactive.ReactiveList;
import blob.rows.ModePage;
import blob.binding7.Callback;
import blob.binding7.ListListener;
import blob.observable.ObservableList;
import blob.binding7.Slot;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.stroke.QuadBuffer;
import blob.shapes.StyledArea;
import blob.css.Stylesheet;
import blob.tabs.ChevronShape;
import blob.tabs.TabMarker;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortableTable<P> extends SimpleActorGroup implements TableListener<P>, Callback, ViewFactory<P>, ComparatorProvider<P>, ListListener<P> {
  public ColumnSpec[] columns;
  public Slot<Integer> selectionModel;
  public ItemFilter<P> matcher;
  public ModePage headerRow;
  public final ArrayList<TableRow<?, P>> rows = new ArrayList<>();
  /**
   * rowHeight sizes every data row; defaultRowHeight sizes the header only when layoutMode is not
   * 1.
   */
  public float rowHeight, defaultRowHeight;
  // When 1, the rows share the table height evenly.
  public int layoutMode = 1;
  /**
   * Receives row events with the item looked up in items at that row index.
   */
  public TableListener<P> listener;
  /** Told the index of each row the user selects. */
  public IntListener selectionListener;
  /**
   * Column being sorted, or -1 when items keep insertion order.
   */
  public int sortColumn = -1;
  public boolean sortAscending = true;
  /**
   * Local copy of the source in display order; index i is shown by rows.get(i).
   */
  public ArrayList<P> items;
  public ItemList<P> source;
  /**
   * Builds each new row in syncRows; defaults to this table's createView.
   */
  public ViewFactory<P> itemFactory = this;
  public ComparatorProvider<P> comparatorSource = this;
  public final BorderStyle borderStyle = new BorderStyle();
  public final StyledArea tableBorder;
  /**
   * Draws the column-line mesh built by updateLayout above the rows.
   */
  public final TabMarker frame;

  public SortableTable(ActivityNavigator context) {
    super(context);
    tableBorder = new StyledArea(context, "table");
    Stylesheet.Block block = scratchVector.stylesheet.mergedRule("table").block;

    borderStyle.color = Dimens.colorToFloat(block.getColor("border-color"));
    final float[] borderWidth = block.getFloats("border-width");

    // One border-width value sets both widths, two set column then row width, and any other count
    // leaves both at zero.
    if (borderWidth.length == 1) borderStyle.verticalWidth = borderStyle.horizontalWidth = borderWidth[0];
    if (borderWidth.length == 2) {
      borderStyle.horizontalWidth = borderWidth[0];
      borderStyle.verticalWidth = borderWidth[1];
    }

    frame = new TabMarker(context);
    frame.alpha = borderStyle.color;
  }

  @Override
  public void updateLayout() {
    QuadBuffer headerLines = new QuadBuffer(1);
    QuadBuffer rowLines = new QuadBuffer(rows.size());
    QuadBuffer columnLines = new QuadBuffer(columns.length - 1);
    Widget pt;

    // Rounding the origin up and the size down keeps the table on whole pixels: origin 10.3 and
    // width 200.7 become 11 and 200.
    float paddedX = (float) Math.ceil(boundsX);
    float paddedY = (float) Math.ceil(boundsY);

    float paddedWidth = (float) Math.floor(boundsWidth);
    float paddedHeight = (float) Math.floor(boundsHeight);

    tableBorder.paint.borderWidth = 0;
    tableBorder.paint.radiusTopLeft = 0;
    tableBorder.paint.radiusTopRight = 0;
    tableBorder.paint.radiusBottomRight = 0;
    tableBorder.paint.radiusBottomLeft = 0;
    tableBorder.setBounds(paddedX, paddedY, paddedWidth, paddedHeight);

    // The scaled column-line width doubles as cell padding; row lines use the vertical width.
    final float padding = borderStyle.horizontalWidth * Dimens.scale;
    final float strokeHeight = borderStyle.verticalWidth * Dimens.scale;

    float y = paddedY;
    float dy = defaultRowHeight;

    // In layout mode 1 the header counts as one extra row: height 500 with 4 rows gives floor(500
    // / 5) = 100 each; with no rows the header takes the whole height.
    if (layoutMode == 1) dy = rowHeight = (float) Math.floor(paddedHeight / (rows.size() + 1));

    final float lineStart = paddedX;
    final float lineEnd = paddedX + paddedWidth;

    headerRow.cellPadding = padding;
    headerRow.setBounds(lineStart, y, paddedWidth, dy);
    y += dy;

    headerLines.addThickLine(lineStart, y, lineEnd, y, strokeHeight);

    for (TableRow row : rows) {
      row.columns = columns;
      row.cellPadding = padding;
      row.setBounds(lineStart, y, paddedWidth, rowHeight);
      y += rowHeight;

      rowLines.addThickLine(lineStart, y, lineEnd, y, strokeHeight);
    }

    // Column lines end at the last row's bottom or the table's bottom, whichever is higher, less
    // the padding; this is an end y value, not a length.
    final float columnHeight = Math.min(y, paddedY + paddedHeight) - padding;
    final float columnStart = paddedY;

    // One line at the right edge of each header cell except the last, so three columns give two
    // lines.
    final int columnCount = headerRow.children.size() - 1;
    float x;

    for (int i = 0; i < columnCount; i++) {
      pt = (Widget) headerRow.children.get(i);
      x = pt.boundsX + pt.boundsWidth;

      columnLines.addThickLine(x, columnStart, x, columnHeight, padding);
    }

    Mesh mesh = columnLines.toMesh(renderer);
    frame.image = mesh;
  }

  @Override
  public final boolean onInserted(P item, ReactiveList<P> source, int position, int length) {
    // A multi-item insert copies the range from the source by position; a single insert appends
    // the given item. New items go to the end whatever their source position, and sortAndRefresh
    // reorders them if a column is set.
    if (length > 1) {
      for (int i = position; i < position + length; i++) {
        items.add((P) this.source.get(i));
      }
    } else {
      items.add(item);
    }

    // Rows are added first so refreshRows finds a row for every item.
    syncRows();
    sortAndRefresh();
    return false;
  }

  @Override
  public final void onItemChanged(int position, P item) {
    // The forwarded item is the one at that display position in items, not the argument; -1 or no
    // listener skips the call.
    if (position != -1 && listener != null) {
      listener.onItemChanged(position, items.get(position));
    }
  }

  @Override
  public final void onRemoved(P item, ReactiveList<P> source, int dataStart, int dataEnd) {
    // Removal goes by equality, so with duplicates only the first equal item goes, and an unknown
    // item leaves the table untouched.
    int index = items.indexOf(item);
    if (index == -1) return;

    items.remove(index);
    syncRows();
    sortAndRefresh();
  }

  @Override
  public final void onReplaced(P oldItem, P newItem, ReactiveList<P> source, int position) {
    // The old item must be in items, otherwise set is called with -1 and throws; the count is
    // unchanged, so no row sync is needed.
    final int index = items.indexOf(oldItem);
    items.set(index, newItem);

    sortAndRefresh();
  }

  public void addRow(TableRow<?, P> row) {
    rows.add(row);
    addChild(row);
  }

  public void clearRows() {
    int count = rows.size();
    // Removes the front row count times, detaching each from the children before releasing it.
    for (int i = 0; i < count; i++) {
      children.remove(rows.get(0));
      rows.remove(0).release();
    }
  }

  public void removeRow(int position) {
    children.remove(rows.get(position));
    rows.remove(position).release();
  }

  public final void syncRows() {
    ArrayList<TableRow<?, P>> rows = this.rows;
    ArrayList<P> items = this.items;
    int count = rows.size();
    // Matches row count to item count without setting values: 5 rows and 3 items give delta -2 and
    // drop the last two rows; 3 rows and 5 items create rows with indices 3 and 4.
    int delta = items.size() - count;

    if (delta < 0) {
      while (delta != 0) {
        removeRow(rows.size() - 1);
        delta++;
      }
    } else if (delta > 0) {
      final ViewFactory<P> itemFactory = this.itemFactory;
      final ColumnSpec[] columns = this.columns;
      final ActivityNavigator context = this.context;
      count = delta;
      TableRow<?, P> row;
      for (int i = 0; i < count; i++) {
        row = itemFactory.createView(context, rows.size(), columns);
        row.listener = this;
        addRow(row);
      }
    }
  }

  public final void refreshRows() {
    ArrayList<TableRow<?, P>> rows = this.rows;
    // Each item must be an Item and rows must number at least the items; each row is released
    // before it is rewritten.
    for (int i = 0; i < items.size(); i++) {
      TableRow<?, P> row = rows.get(i);
      row.release();

      P item = items.get(i);
      row.setValues(((Item) item).keys, item);
    }
  }

  public final void bindSelection(Slot<Integer> selectionModel, ItemFilter<P> matcher) {
    this.selectionModel = selectionModel;
    this.matcher = matcher;
    // The current value is applied at once so rows reflect the selection before any change
    // arrives.
    selectionModel.addListener(this);
    updateSelection(selectionModel.get());
  }

  public final void setSource(ItemList<P> source) {
    this.source = source;
    // new ArrayList copies the source, so sorting reorders only this copy.
    this.items = new ArrayList<>((List) this.source);

    syncRows();

    for (int i = 0; i < this.source.size(); i++) {
      ((TableRow) rows.get(i)).setValues(((Item) this.source.get(i)).keys, this.source.get(i));
    }
    if (sortColumn > -1) sortAndRefresh();

    source.addListener((ListListener) this);
  }

  @Override
  public final TableRow<?, P> createView(ActivityNavigator context, int itemIndex, ColumnSpec[] columns) {
    TableRow row = new ModePage(context, itemIndex, 0);

    for (int i = 0; i < columns.length; i++) {
      row.addChild(new TextLabel(context, "", 1, 0));
    }

    return row;
  }

  @Override
  public final void onCellClick(int x, int y, P item) {
    // x is the row and y the column; x of -1 is a header click, which toggles direction on the
    // current sort column or picks a new column ascending, so clicking column 2 twice sorts it
    // ascending then descending. Non-sortable headers do nothing.
    if (x == -1) {
      final ColumnSpec column = columns[y];
      if (column.sortable) {
        if (sortColumn == y) {
          sortAscending = !sortAscending;
        } else {
          sortColumn = y;
          sortAscending = true;
        }

        sortAndRefresh();
      }
    } else if (listener != null && x<items.size()) {
      listener.onCellClick(x, y, items.get(x));
    }
  }

  @Override
  public final void onItemSelected(int index, P item) {
    if (index == -1) return;
    if (listener != null && index<items.size()) {
      listener.onItemSelected(index, items.get(index));
    }
    // selectionListener gets the index even when it is beyond items or no listener is set.
    if (selectionListener != null) {
      selectionListener.onIntChanged(index);
    }
  }

  public int updateSelection(int selectedIndex) {
    int match = -1;
    // Each row is marked pressed or not by the matcher; the result is the last matching row, or -1
    // when none match.
    for (int i = 0; i < rows.size(); i++) {
      final boolean selected = matcher.accepts(selectedIndex, items.get(i));
      final TableRow<?, P> row = rows.get(i);
      row.pressed = selected;
      row.updateStyle();
      if (selected) match = i;
    }
    return match;
  }

  @Override
  public void render(BatchRenderer batch, float parentAlpha) {
    // Background first, then header and rows, then grid lines on top.
    tableBorder.render(batch, parentAlpha);

    super.render(batch, parentAlpha);

    frame.render(batch, parentAlpha);
  }

  @Override
  public final void onRemoving(ObservableList list, int start, int end) {
  }

  @Override
  public final void release() {
    // headerRow must exist, so setColumns has to have run; the source is detached only when one
    // was set.
    if (selectionModel != null) {
      selectionModel.removeListener(this);
    }

    headerRow.release();

    for (TableRow row : rows) {
      row.release();
    }

    if (source != null) {
      source.removeListener((ListListener) this);
      source.unbind();
    }
  }

  @Override
  public final void onValueChanged(Object v, Object old) {
    updateSelection((Integer) v);
  }

  @Override
  public final Comparator<P> comparatorFor(int column, boolean ascending) {
    return new ColumnComparator(this, column, ascending);
  }

  public final void sortAndRefresh() {
    final int column = sortColumn;

    // With no sort column, rows are just rewritten in current item order.
    if (column == -1) {
      refreshRows();
      return;
    }

    Comparator<P> comparator = comparatorSource.comparatorFor(column, sortAscending);
    // Descending order wraps the comparator with reverseOrder; Collections.sort is stable, so
    // equal items keep their relative order.
    if (!sortAscending) comparator = Collections.reverseOrder(comparator);
    Collections.sort(items, comparator);
    refreshRows();

    final boolean ascending = sortAscending;
    final ArrayList<Widget> children = headerRow.children;
    final int size = children.size();

    // Only TextCard header cells, the sortable ones, carry an arrow: the sorted column shows state
    // 0 for ascending and 1 for descending, and the rest hide it.
    for (int i = 0; i < size; i++) {
      final Widget child = children.get(i);

      if (child instanceof TextCard) {
        TextCard card = (TextCard) child;
        final boolean isColumn = i == column;

        ChevronShape arrow = card.textStyle;
        if (isColumn) {
          arrow.setState(ascending ? 0 : 1);
          arrow.visible = true;
        } else {
          arrow.visible = false;
        }
      }
    }

    // Rows now hold different items, so the selection is matched again.
    if (selectionModel != null) updateSelection(selectionModel.get());
  }

  public final void setColumns(ColumnSpec... layout) {
    // Rows are dropped but items stay, so syncRows must run before the next refresh, or
    // refreshRows reads a missing row.
    if (rows.size() > 0) clearRows();
    if (headerRow != null) children.remove(headerRow);

    this.columns = layout;
    // A sort column past the new column count falls back to column 0.
    if (sortColumn >= layout.length) sortColumn = 0;

    ModePage header = new ModePage(context, -1, 1);
    header.columns = layout;

    for (ColumnSpec columnSpec : layout) {
      TextLabel label = new TextLabel(context, columnSpec.label, 0, 2);

      // Sortable columns wrap their label in a TextCard, which holds the arrow sortAndRefresh
      // updates.
      if (columnSpec.sortable) {
        header.addChild(new TextCard(context, label));
      } else {
        header.addChild(label);
      }
    }

    header.listener = this;
    this.headerRow = header;
    addChild(header);
  }

  /**
   * Retained in source only; the compiler drops it.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface SourceOnly {}
}
