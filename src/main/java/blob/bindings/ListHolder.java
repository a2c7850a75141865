package blob.bindings;

import java.util.ArrayList;

/** Holds a list whose initial capacity depends on the given mode. */
public final class ListHolder {

    public final ArrayList items;

    public ListHolder(int mode) {
        // Mode 1 gets the default capacity. Any other mode starts with capacity 1.
        switch (mode) {
            case 1:
                items = new ArrayList();
                return;
            default:
                items = new ArrayList(1);
                return;
        }
    }

}
