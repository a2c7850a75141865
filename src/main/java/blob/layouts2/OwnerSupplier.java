/*
 * On each get call, reads the string at the owner's computed offset for index, with no extra
 * stride.
 */
package blob.layouts2;

import blob.util2.Supplier;

public final class OwnerSupplier implements Supplier {
    public final PageTable owner;
    public final int index;

    public OwnerSupplier(PageTable owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final Object get() {
        int i = this.index;
        PageTable pageTable = this.owner;
        return pageTable.getString(pageTable.computeOffset(i));
    }
}
