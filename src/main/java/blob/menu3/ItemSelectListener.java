/*
 * Callback receiving the id of a selected item and the widget it came from.
 */
package blob.menu3;

import blob.ui3.Widget;

public interface ItemSelectListener {

    void onItemSelected(int id, Widget grp);
}
