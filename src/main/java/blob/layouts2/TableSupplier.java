/*
 * A Supplier that reads a layout string: kind 0 reads 4096 past the table's computed offset, and
 * any other kind reads 3136 past it.
 */
package blob.layouts2;

import blob.text.DynamicLayout;
import blob.util2.Supplier;

public final class TableSupplier implements Supplier {
    public final int kind;
    public final DynamicLayout table;
    public final int index;

    public TableSupplier(DynamicLayout table, int index, int kind) {
        this.kind = kind;
        this.table = table;
        this.index = index;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                // Kind 0 needs table to be a PageTable; any other type throws ClassCastException
                // here.
                PageTable pageTable = (PageTable) this.table;
                return pageTable.getString(pageTable.computeOffset(this.index) + 4096);
            default:
                DynamicLayout layout = this.table;
                return layout.getString(layout.computeOffset(this.index) + 3136);
        }
    }
}
