/*
 * Reads a layout's name text lazily: get() fetches the string at the layout's computeOffset for
 * the stored index, with no stride added.
 */
package blob.text;

import blob.util2.Supplier;

public final class DirectReader implements Supplier {
    public final DynamicLayout layout;
    public final int index;

    public DirectReader(DynamicLayout dynamicLayout, int index) {
        layout = dynamicLayout;

        this.index = index;
    }

    @Override
    public final Object get() {
        return layout.getString(layout.computeOffset(index));
    }
}
