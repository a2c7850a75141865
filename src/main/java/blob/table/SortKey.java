/*
 * Immutable pair of a column index and a sort direction flag.
 */
package blob.table;

public final class SortKey {
  public final int column;

  public final boolean ascending;


  public SortKey(int column, boolean ascending) {
    this.column = column;
    this.ascending = ascending;
  }
}
