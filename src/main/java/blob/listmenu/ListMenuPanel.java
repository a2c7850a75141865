package blob.listmenu;

import blob.menu2.MenuItem;
import blob.menu2.MenuModel;
import blob.menu3.MenuEntry;
import blob.mixer14.CellFactory;
import blob.mixer14.SelectableList;
import blob.observable.ObservableList;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.strip5.SoloButton;

/**
 * The items of a menu model as a list of buttons labelled with their display text; the selected
 * button follows the given position slot, and a tap moves it. buildMenu and onItemAction give the
 * actions on one item: Load (scrollToIndex), Save (removeItem) and Delete (selectIndex), as the
 * scene lists implement them.
 */
public final class ListMenuPanel extends SelectableList<MenuItem, SoloButton> {
    public static final int LOAD = 0;
    public static final int SAVE = 1;
    public static final int DELETE = 2;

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
                model.removeItem(item);
                return;
            case DELETE:
                model.selectIndex(item.getIndex());
                return;
            default:
                return;
        }
    }

    /**
     * Labels each cell with its item's display text.
     */
    public static final class ItemCells implements CellFactory {
        @Override
        public final Object createCell(ActivityNavigator context, Object item, int index) {
            return new SoloButton(context, ((MenuItem) item).getDisplayText());
        }

        @Override
        public final void bindCell(SoloButton cell, Object item, int index) {
            cell.setText(((MenuItem) item).getDisplayText());
        }
    }
}
