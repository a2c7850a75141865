/*
 * On each get call, computes the owner's offset for offsetIndex afresh and reads the string 12288
 * past it.
 */
package blob.layouts2;

import blob.util2.Supplier;

public final class OwnerOffsetSupplier implements Supplier {
    public final PageTable owner;
    public final int offsetIndex;

    public OwnerOffsetSupplier(PageTable page, int offsetIndex) {
        this.owner = page;
        this.offsetIndex = offsetIndex;
    }

    @Override
    public final Object get() {
        PageTable page = this.owner;
        return page.getString(page.computeOffset(this.offsetIndex) + 12288);
    }
}
