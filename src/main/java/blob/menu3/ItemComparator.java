/*
 * Orders MenuEntry objects by their order field, smallest first; any other argument type throws
 * ClassCastException.
 */
package blob.menu3;

import java.util.Comparator;

public final class ItemComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        MenuEntry a = (MenuEntry) o1;
        MenuEntry b = (MenuEntry) o2;
        return Integer.compare(a.order, b.order);
    }
}
