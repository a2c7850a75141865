/*
 * Contract for a menu's state and editing. It covers item lookup by position and by neighbour, an
 * observable item list, observable current and cursor slots, selection and scrolling by index, and
 * insertion, removal and renaming of items. It also has flags for visibility, root, scrolling,
 * locking and selectability.
 */
package blob.menu2;

import blob.validate.Validator;

public interface MenuModel {
    blob.menu2.MenuItem getItemBefore(int i);

    blob.menu2.MenuItem getItemAfter(int i);

    blob.storage.StorageProvider getDisplayInfo();

    blob.observable.ObservableList<? extends blob.menu2.MenuItem> getItemList();

    blob.binding7.Slot<Integer> current();

    blob.menu2.MenuItem getItem(int i);

    String getTypeName();

    void selectIndex(int i);

    void scrollToIndex(int i);

    boolean isEditing();

    void removeItem(blob.menu2.MenuItem container);

    void insertItem(blob.menu2.MenuItem container, int insertIndex);

    blob.binding7.Slot<Integer> cursorPosition();

    boolean isVisible();

    boolean isRoot();

    boolean isScrollable();

    boolean isLocked();

    String getTitle();

    boolean isSelectable();

    int getCount();

    Validator[] getComponents();

    void setItemName(int idx, String name);

    int getDepth();

    void renameItem(blob.menu2.MenuItem container, String name);
}
