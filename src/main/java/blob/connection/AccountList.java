/*
 * Shows items from an AccountSource in a sortable, selectable table, with an optional detail panel
 * beside it. The source supplies the loaded items, the filter, the row binder, menus and item
 * actions, and it also backs the table's comparatorSource. The dataSource must also be a
 * SimpleActorGroup, because it is cast and kept as owner. reload rebuilds the filtered list and
 * the table rows. refreshSelection shows the selected item, matched by code, in the panel. When
 * the panel does not fit, selecting a row opens a dropdown menu instead.
 */
package blob.connection;

import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.d5.Holder;
import blob.f0.Dimens;
import blob.fxpanel.EffectDispatcher;
import blob.gesture.SimpleActorGroup;
import blob.settings7.Metadata;
import blob.layout4.BorderLayout;
import blob.menu3.DropdownWidget;
import blob.menu3.MenuEntry;
import blob.filetree.FileNode;
import blob.observable.FilteredList;
import blob.observable.ObservableList;
import blob.popup.MessageDialog;
import blob.screen.ActivityNavigator;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.SortableTable;
import blob.table.TableListener;
import blob.prefs.ValuePanel;
import blob.pref.ValueHolder;
import blob.menu3.MenuCallback;
import blob.headamp.ActionDispatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class AccountList<T extends Metadata> extends SimpleActorGroup implements TableListener, IndexedCallback {

    public final ValuePanel<FileNode<T>> detailView;
    public final SimpleActorGroup owner;
    /**
     * Recomputed on every updateLayout. refreshSelection does nothing while it is false.
     */
    public boolean wideLayout = true;

    public final SelectableTable<Item<Holder<FileNode<T>>>> layout =
            new SelectableTable<>(context);
    public FilteredList<Holder<FileNode<T>>> items;
    /**
     * Integer.MIN_VALUE means nothing has been chosen yet. reload asks the source for a starting
     * index only in that case.
     */
    public final ValueHolder selection = new ValueHolder<>(Integer.MIN_VALUE);

    public AccountList(ActivityNavigator navigator, ArrayList<ColumnSpec> columns, AccountSource dataSource) {
        super(navigator);
        // Throws ClassCastException unless the source is also a SimpleActorGroup. Every later call
        // to the source goes through this cast field.
        owner = (SimpleActorGroup) dataSource;
        layout.setColumns(columns.toArray(new ColumnSpec[0]));
        detailView = new ValuePanel<>(navigator, this);
        addChild(detailView);
        layout.listener = this;
        layout.comparatorSource = new ActionDispatcher(dataSource);

        layout.sortColumn = 0;

        addChild(layout);
    }

    @Override
    public final void updateLayout() {

        // This local BorderLayout shadows the table field, so the table has to be reached as
        // this.layout.
        final BorderLayout layout = new BorderLayout(Dimens.spacing);

        layout.centerChild = this.layout;

        detailView.updateLayout();

        // The threshold is 2.7 line heights plus four spacings. With lineHeight 40 and spacing 5
        // that is 108 + 20 = 128, so a width of 400 (160 > 128) is wide and 300 (120) is narrow.
        final float headerHeight = 1.35f * Dimens.lineHeight * 2;
        final float preferredPanelWidth = headerHeight + Dimens.spacing * 4;

        detailView.position.x = preferredPanelWidth;

        // The detail panel is shown beside the table only when it fits
        if (boundsWidth * 0.4f > preferredPanelWidth) {
            wideLayout = true;
        } else {
            wideLayout = false;
        }

        if (wideLayout) {
            layout.rightChild = detailView;
            detailView.visible = true;
        } else {
            // In the narrow case the panel is hidden and never becomes root's right child, so the
            // table takes the full width.
            detailView.visible = false;
        }

        layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    /**
     * Builds the item's menu, title and value into the detail panel and records item.code as the
     * selection, with this list as origin.
     */
    public final void showEntry(Holder<FileNode<T>> item) {
        MenuEntry menu = ((AccountSource<FileNode<T>>) owner).buildMenu(item);
        this.detailView.setSelection(menu);
        FileNode<T> newValue = item.getValue();
        detailView.value = newValue;
        detailView.titleField.setText(newValue.getName());
        selection.set(item.code, this);
    }

    public final void refreshSelection() {
        if (!wideLayout) {
            return;
        }
        // items is null until a reload succeeds, so calling this earlier throws
        // NullPointerException.
        if (items.isEmpty()) {
            detailView.visible = false;
            return;
        }
        // Matches by code, not by position, so the selection survives re-sorting and reloads as
        // long as the code still exists.
        final int code = (Integer) selection.value;
        for (Holder<FileNode<T>> item : items) {
            if (item.code == code) {
                showEntry(item);
                detailView.visible = true;
                return;
            }
        }
        // If no item has the stored code, the first item is shown and its code becomes the new
        // selection.
        Holder<FileNode<T>> item = items.get(0);
        showEntry(item);
        detailView.visible = true;
    }

    @Override
    public final void onCellClick(int row, int column, Object value) {
        final Item<Holder<FileNode<T>>> item = (Item<Holder<FileNode<T>>>) value;
    }

    /**
     * The row's value is unwrapped twice, first the Item and then the Holder, and the FileNode is
     * handed to the source to open.
     */
    @Override
    public final void onItemChanged(int row, Object item) {
        final FileNode<T> fileNode
                = ((Item<Holder<FileNode<T>>>) item).value.getValue();
        ((AccountSource<FileNode<T>>) owner).openItem(fileNode);
    }

    @Override
    public final void onItemSelected(int row, Object item) {
        final Item<Holder<FileNode<T>>> comboItem
                = (Item<Holder<FileNode<T>>>) item;
        final FileNode<T> fileNode = comboItem.value.getValue();
        showEntry(comboItem.value);
        // When the panel is visible, showEntry has already put the item there. Only the narrow
        // layout goes on to show the same menu as a dropdown.
        if (detailView.visible) {
            return;
        }
        final Holder<FileNode<T>> holder = comboItem.value;
        final MenuEntry items
                = ((AccountSource<FileNode<T>>) owner).buildMenu(holder);
        final String itemTitle = fileNode.getName();
        final MenuEntry[] entries
                = items.children.toArray(new MenuEntry[0]);

        final MenuCallback callback = new blob.license.ActionDispatcher(6, this, fileNode);

        DropdownWidget.create(context, itemTitle, entries, callback)
                .removeFromParent();
    }

    /**
     * On a load failure it shows an error and returns before touching items or the table, so the
     * old rows stay.
     */
    public final void reload() {
        final AccountSource<FileNode<T>> accountList = (AccountSource<FileNode<T>>) owner;
        final List<Holder<FileNode<T>>> itemList;
        try {
            itemList = accountList.loadItems();
        } catch (IOException e) {
            MessageDialog.showError(context, "Error", e.getMessage())
                    .removeFromParent();
            return;
        }
        // Only the first successful load picks a starting selection. Later reloads keep the
        // current code and let refreshSelection fall back if it has gone.
        if ((Integer) selection.value == Integer.MIN_VALUE) {
            selection.set(accountList.findIndex(itemList), this);
        }
        ObservableList list = new ObservableList<>();
        list.addAll(itemList);
        items = new FilteredList<>(list, accountList);
        blob.listing.ObservableList binder = accountList.createBinder();
        binder.bind(items);
        SortableTable table = layout;
        // Rows are cleared before the new binder is set, so no row from the previous list remains.
        table.clearRows();
        table.setSource(binder);
        table.bindSelection(selection, new EffectDispatcher(15));
        refreshSelection();
    }

    /**
     * Everything the list needs from its owner: filtering, sorting, opening, moving, loading,
     * menus, row binding and the initial selection index.
     */
    public interface AccountSource<T>
            extends FilteredList.Filter<Holder<T>> {

        Comparator<Item<Holder<T>>> comparator(int column, boolean ascending);

        void moveItem(int sourceIndex, T value);

        void openItem(FileNode fileNode);

        List<Holder<T>> loadItems() throws IOException;

        MenuEntry buildMenu(Holder<T> item);

        blob.listing.ObservableList<Holder<T>, Holder<T>> createBinder();

        int findIndex(List<Holder<T>> items);
    }

    /**
     * Forwards the index and the unwrapped Item value to the source's moveItem.
     */
    @Override
    public final void accept(int sourceIndex, Object sourceValue) {
        Item item = (Item) sourceValue;
        FileNode<T> value = (FileNode<T>) item.value;
        ((AccountSource<FileNode<T>>) owner).moveItem(sourceIndex, value);
    }

}
