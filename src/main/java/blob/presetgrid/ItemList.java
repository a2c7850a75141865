/*
 * Holds the grid's sections in a public list, and SelectionGrid reads each entry as a Section.
 */
package blob.presetgrid;

import java.util.ArrayList;

public final class ItemList {
    public final ArrayList items;

    public ItemList(int kind) {
        // Every kind value yields the same new empty list.
        switch (kind) {
            case 1:
                this.items = new ArrayList();
                return;
            default:
                this.items = new ArrayList();
                return;
        }
    }
}
