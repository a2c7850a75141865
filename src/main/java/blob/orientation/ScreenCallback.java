/*
 * Single hook through which a screen receives an action code and a widget.
 */
package blob.orientation;

import blob.ui3.Widget;

public interface ScreenCallback {
    boolean handleEvent(int i, Widget view);
}
