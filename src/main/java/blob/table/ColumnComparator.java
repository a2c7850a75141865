package blob.table;

import blob.listing.Item;
import blob.binding7.Slot;
import blob.util2.StringUtils;

import java.util.Comparator;

/**
 * Orders items by the string in one key column. ascending sets the direction.
 */
public final class ColumnComparator implements Comparator {
    public final int column;
    public final boolean ascending;
    public final SortableTable table;

    public ColumnComparator(SortableTable t, int c, boolean a) {
        table = t;
        column = c;
        ascending = a;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        SortableTable t = table;

        // getClass throws NullPointerException when source is null.
        t.source.getClass();
        Slot[] r1 = ((Item) o1).keys;

        t.source.getClass();
        Slot[] r2 = ((Item) o2).keys;

        int col = column;
        // Keys in this column must hold Strings, or the cast throws ClassCastException.
        String v1 = (String) r1[col].get();
        String v2 = (String) r2[col].get();

        return StringUtils.compareNullable(v1, v2, ascending);
    }
}
