/*
 * Reads a layout's alt text lazily: get() fetches the string 6272 addresses past the layout's
 * computeOffset for the stored index.
 */
package blob.text;

import blob.util2.Supplier;

public final class OffsetReader implements Supplier {
    public final DynamicLayout layout;
    public final int index;

    public OffsetReader(DynamicLayout dynamicLayout, int index) {
        layout = dynamicLayout;

        this.index = index;
    }

    @Override
    public final Object get() {
        return layout.getString(layout.computeOffset(index) + 6272);
    }
}
