package blob.listmenu;

import blob.menu2.MenuItem;
import blob.menu2.MenuModel;
import blob.menu3.MenuEntry;
import blob.mixer14.CellFactory;
import blob.mixer14.SelectableList;
import blob.observable.ObservableList;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dialogs.InputDialogBuilder;
import blob.screen.ActivityNavigator;
import blob.strip5.SoloButton;

import java.util.Arrays;

/**
 * The items of a menu model as a list of buttons labelled with their display text; the selected
 * button follows the given position slot, and a tap moves it. buildMenu and onItemAction give the
 * actions on one item: Load (scrollToIndex), Save, Delete (selectIndex) and, on a model that
 * renames its items (isVisible), Rename (renameItem, a name asked for). Such a model saves under
 * the item's name (removeItem); the others save under a name asked for (setItemName).
 */
public final class ListMenuPanel extends SelectableList<MenuItem, SoloButton> {
    public static final int LOAD = 0;
    public static final int SAVE = 1;
    public static final int DELETE = 2;
    public static final int RENAME = 3;

    public MenuModel model;

    public ListMenuPanel(ActivityNavigator context) {
        super(context);
        this.cellFactory = new ItemCells();
    }

    /**
     * Shows the model's items and selects the one at position. A second call first drops the
     * listeners of the first.
     */
    public final void bind(MenuModel model, Slot<Integer> position) {
        getRoot();
        clear();
        this.model = model;
        setItems((ObservableList<MenuItem>) model.getItemList());
        setSelection(position);
    }

    /**
     * The actions on item; with no item the menu is empty.
     */
    public final MenuEntry buildMenu(MenuModel model, MenuItem item) {
        MenuEntry menu = new MenuEntry();
        if (item == null) {
            return menu;
        }
        menu.add("Load", LOAD, 0, null);
        menu.add("Save", SAVE, 0, null);
        menu.add("Delete", DELETE, 0, null);
        if (model.isVisible()) {
            menu.add("Rename", RENAME, 0, null);
        }
        return menu;
    }

    public final void onItemAction(MenuItem item, int action) {
        MenuModel model = this.model;
        if (item == null || model == null) {
            return;
        }
        switch (action) {
            case LOAD:
                model.scrollToIndex(item.getIndex());
                return;
            case SAVE:
                if (model.isVisible()) {
                    model.removeItem(item);
                } else {
                    askName(model, item, SAVE, "Save");
                }
                return;
            case RENAME:
                askName(model, item, RENAME, "Rename");
                return;
            case DELETE:
                model.selectIndex(item.getIndex());
                return;
            default:
                return;
        }
    }

    /**
     * Asks for the item's name under the model's validators; Ok hands it to setItemName (SAVE)
     * or renameItem (RENAME).
     */
    public final void askName(MenuModel model, MenuItem item, int action, String title) {
        InputDialogBuilder dialog = context.app.launcher.touchController.create(title, item.getName().get(), null, title);
        dialog.setValidators(Arrays.asList(model.getComponents()));
        dialog.callback = name -> {
            if (action == SAVE) {
                model.setItemName(item.getIndex(), name);
            } else {
                model.renameItem(item, name);
            }
            return true;
        };
        dialog.show();
    }

    /**
     * Labels each cell with its item's display text, again on each change of the item's name.
     */
    public static final class ItemCells implements CellFactory {
        @Override
        public final Object createCell(ActivityNavigator context, Object item, int index) {
            return new ItemCell(context, (MenuItem) item);
        }

        @Override
        public final void bindCell(SoloButton cell, Object item, int index) {
            ((ItemCell) cell).follow((MenuItem) item);
        }
    }

    /**
     * A cell that follows its item's name slot; another item, or getRoot, drops the one before.
     */
    public static final class ItemCell extends SoloButton {
        public MenuItem item;
        public Slot<String> name;
        public final Callback<String> nameListener = (value, source) -> setText(item.getDisplayText());

        public ItemCell(ActivityNavigator context, MenuItem item) {
            super(context, item.getDisplayText());
            follow(item);
        }

        public final void follow(MenuItem item) {
            if (this.name != null) {
                this.name.removeListener(nameListener);
            }
            this.item = item;
            this.name = item.getName();
            this.name.addListener(nameListener);
            setText(item.getDisplayText());
        }

        @Override
        public final void getRoot() {
            super.getRoot();
            if (this.name != null) {
                this.name.removeListener(nameListener);
            }
        }
    }
}
