/*
 * Describes one table column; width, minWidth and maxWidth default to zero, and TableRow uses the
 * min and max only when both are positive.
 */
package blob.table;

public final class ColumnSpec {
    public final String label;
    public final boolean sortable;
    public float width;

    public float minWidth, maxWidth;

    public ColumnSpec(String label, boolean sortable) {
        this.label = label;
        this.sortable = sortable;
    }

    public ColumnSpec(float width, String label, boolean sortable) {
        this.label = label;
        this.sortable = sortable;
        this.width = width;
    }
}
