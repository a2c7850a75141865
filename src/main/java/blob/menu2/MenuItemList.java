/*
 * Static helpers step from a current entry to the nearest entry that has a value. They match the
 * current entry by each item's getIndex, not by list position. Subclasses supply the findItem
 * lookup, and getDefaultItem asks it for id 1.
 */
package blob.menu2;

import java.util.List;

public abstract class MenuItemList {
    public static final int TYPE_LEAF = 0;
    public static final int TYPE_SUBMENU = 1;
    public static final int TYPE_ACTION = 2;

    // Searches forward from the item after the one with the given index (or from the start if none matches)
    public static blob.menu2.MenuItem findNextEnabled(List<? extends blob.menu2.MenuItem> items, int index) {
        if (items.isEmpty()) {
            return null;
        } else {
            int size = items.size();
            int start = 0;

            for (int i = 0; i < size; ++i) {
                if (items.get(i).getIndex() == index) {
                    // Clamping to size - 1 means a match on the last item restarts at that item
                    // itself: with three items and the match at position 2, the search returns the
                    // current item if it still has a value.
                    start = Math.min(size - 1, i + 1);
                    break;
                }
            }

            for (; start < size; ++start) {
                blob.menu2.MenuItem item = items.get(start);
                // Only items whose hasValue is true are returned; null means none remains ahead.
                if (item.hasValue()) {
                    return item;
                }
            }

            return null;
        }
    }

    // Searches backward from the item before the one with the given index (or from the start if none matches)
    public static blob.menu2.MenuItem findPrevEnabled(List<? extends blob.menu2.MenuItem> items, int index) {
        if (items.isEmpty()) {
            return null;
        } else {
            int start = 0;

            int i;
            for (i = 0; i < items.size(); ++i) {
                if (items.get(i).getIndex() == index) {
                    // Clamping to 0 means a match on the first item rechecks that item itself;
                    // with no match at all, only item 0 is examined.
                    start = Math.max(0, i - 1);
                    break;
                }
            }

            for (i = start; i >= 0; --i) {
                blob.menu2.MenuItem item = items.get(i);
                if (item.hasValue()) {
                    return item;
                }
            }

            return null;
        }
    }

    public blob.show2.ShowControl getRenderer() {
        return null;
    }

    public blob.menu2.MenuModel getDefaultItem() {
        return this.findItem(1);
    }

    public abstract <T extends blob.menu2.MenuModel> T findItem(int id);

    public blob.binding7.Slot<Integer> getSelectionObservable() {
        return null;
    }
}
