package blob.menu3;

import blob.ui3.Widget;

/**
 * Told which menu entry was chosen: the entry's id and the widget it was chosen on, if any.
 */
public interface MenuCallback {
    void onAction(int id, Widget source);
}
