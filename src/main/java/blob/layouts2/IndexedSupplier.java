/*
 * A Supplier whose kind picks one of three actions on source: 0 reads a PageTable string, 1
 * removes an item from an ItemManager, and any other kind reads a DynamicLayout string. source
 * must have the type its kind expects, or the cast throws ClassCastException.
 */
package blob.layouts2;

import blob.control3.Control;
import blob.items2.ItemListener;
import blob.items2.ItemManager;
import blob.mididump.NamedItemList;
import blob.text.DynamicLayout;
import blob.util2.Supplier;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IndexedSupplier implements Supplier {
    public final int kind;
    public final Object source;
    public final int index;

    public IndexedSupplier(int index, int kind, Object source) {
        this.kind = kind;
        this.source = source;
        this.index = index;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                PageTable pageTable = (PageTable) source;
                // Reads the string 8192 past the page's computed offset for index.
                return pageTable.getString(pageTable.computeOffset(this.index) + 8192);
            case 1:
                ItemManager itemManager = (ItemManager) source;
                NamedItemList namedList = itemManager.items;
                int size = namedList.size();
                // An index at or past the list size does nothing, and the call returns null just
                // as after a removal.
                if (index < size) {
                    Control control = (Control) namedList.remove(index);
                    // The removed control is deactivated before each listener is called through
                    // onItemAdded.
                    control.deactivate();
                    for (ItemListener listener : itemManager.listeners) {
                        listener.onItemAdded(control);
                    }
                }
                return null;
            default:
                DynamicLayout layout = (DynamicLayout) source;
                // Reads 9408 past the layout's computed offset.
                return layout.getString(layout.computeOffset(this.index) + 9408);
        }
    }
}
