/*
 * Orders table items by the text in one column: compare reads the slot at column from each item's
 * keys, casts its value to String, and leaves null handling and the ascending or descending choice
 * to StringUtils.compareNullable.
 */
package blob.table;

import blob.listing.Item;
import blob.binding7.Slot;
import blob.util2.StringUtils;

import java.util.Comparator;

public final class ColumnComparator implements Comparator {
    public final int column;
    public final boolean ascending;
    public final SortableTable table;

    public ColumnComparator(SortableTable table, int column, boolean ascending) {
        this.table = table;
        this.column = column;
        this.ascending = ascending;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        SortableTable t = table;

        // getClass throws NullPointerException here when the table has no source.
        t.source.getClass();
        Slot[] keys1 = ((Item) o1).keys;

        t.source.getClass();
        Slot[] keys2 = ((Item) o2).keys;

        int col = column;
        String text1 = (String) keys1[col].get();
        String text2 = (String) keys2[col].get();

        return StringUtils.compareNullable(text1, text2, ascending);
    }
}
