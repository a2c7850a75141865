/*
 * Declares operations on indexed expandable items (moving, selecting, removing, fetching and range
 * setting) plus a query for whether cues exist.
 */
package blob.show2;

import blob.menu2.ExpandableItem;
import blob.menu2.MenuModel;

public interface ShowControl extends MenuModel
{
    void moveItem(int fromIndex, int toIndex, int count);

    void selectItem(int index, int frame);

    void removeItem(int startIndex, int count);

    ExpandableItem getItem(int index);

    void setRange(int min, int max, int startIndex, int count);

    boolean hasCues();
}
