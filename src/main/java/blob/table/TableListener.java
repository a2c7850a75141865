package blob.table;

/**
 * @param <T> The item type
 */
public interface TableListener<T> {
  /**
   * From SortableTable, indices refer to its sorted items, not the source order.
   */
  void onCellClick(int rowIndex, int columnIndex, T dataSource);

  void onItemChanged(int i, T item);

  void onItemSelected(int i, T item);
}
