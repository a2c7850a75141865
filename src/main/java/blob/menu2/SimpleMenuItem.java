/*
 * Menu entry whose zero-based index is shown one-based and whose name lives in an observable slot;
 * a null name means the entry is empty.
 */
package blob.menu2;

public class SimpleMenuItem implements blob.menu2.MenuItem {
    public int index;
    public final blob.binding7.Slot<String> nameValue;

    public SimpleMenuItem(int index) {
        // Starts with a null-name slot, so the item begins without a value.
        this(index, blob.pref.ValueHolder.createString(null));
    }

    @Override
    public int getDisplayNumber() {
        // Index 0 is shown as 1.
        return this.getIndex() + 1;
    }

    @Override
    public boolean hasValue() {
        // Empty entries are the ones skipped by findNextEnabled and findPrevEnabled.
        return this.nameValue.get() != null;
    }

    @Override
    public final String getDisplayText() {
        String name = this.nameValue.get();
        return this.getNumberText() + " " + name;
    }

    @Override
    public String getNumberText() {
        return String.valueOf(this.getDisplayNumber());
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final blob.binding7.Slot<String> getName() {
        return this.nameValue;
    }

    public SimpleMenuItem(int index, blob.binding7.Slot<String> name) {
        this.index = index;
        this.nameValue = name;
    }
}
