/*
 * Adds lookups to an ArrayList whose elements are cast on access: the two finders treat them as
 * Control and match on getUid, while removeByKey treats them as DriverSlot and matches on suffix.
 */
package blob.mididump;

import blob.control3.Control;
import blob.device5.DriverSlot;

import java.util.ArrayList;

public final class NamedItemList<T> extends ArrayList<T> {


    /**
     * Linear scan that returns the first Control whose uid equals targetName, or null if none
     * does.
     */
    public Control findByName(String targetName) {
        int i = 0;
        int n = size();
        while (i < n) {
            final Object cur = get(i);
            i ++;
            Control e = (Control) cur;
            String eName = e.getUid();
            if (targetName.equals(eName)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Same scan as findByName, but returns the matching control's uuid field instead of the
     * control.
     */
    public String findLabelByName(String targetName) {
        int i = 0;
        int n = size();
        while (i < n) {
            final Object cur = get(i);
            i ++;
            Control e = (Control) cur;
            String eName = e.getUid();
            if (targetName.equals(eName)) {
                return e.uuid;
            }
        }
        return null;
    }


    /**
     * Removes only the first element whose suffix equals item's suffix, then returns; returning at
     * once also keeps the cached size n from going stale, and nothing happens when no suffix
     * matches.
     */
    public void removeByKey(DriverSlot item) {

        int i = 0;
        int n = size();
        while (i < n) {
            DriverSlot other = (DriverSlot) get(i);
            if (other.suffix.equals(item.suffix)) {
                remove(get(i));
                return;
            }
            i++;
        }
    }
}
