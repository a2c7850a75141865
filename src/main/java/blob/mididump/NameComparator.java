/*
 * Orders driver slots alphabetically by tag, ignoring case; both arguments must be DriverSlot
 * instances or the cast fails.
 */
package blob.mididump;

import blob.device5.DriverSlot;

import java.util.Comparator;

public final class NameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        DriverSlot item1 = (DriverSlot) o1;
        DriverSlot item2 = (DriverSlot) o2;
        return item1.tag.compareToIgnoreCase(item2.tag);
    }
}
