/*
 * Orders Control items by name, ignoring case, for sorting controller lists; any other element
 * type throws ClassCastException.
 */
package blob.action;

import blob.control3.Control;

import java.util.Comparator;

public final class EntryNameComparator implements Comparator
{
    public EntryNameComparator() {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return ((Control)lhs).name.compareToIgnoreCase(((Control)rhs).name);
    }
}
