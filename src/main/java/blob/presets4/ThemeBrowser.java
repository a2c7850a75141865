/*
 * Shows a tree of items from an ItemSource as a sortable table in a popup. The user can open
 * folders and load items, and can create, save, rename, delete, share, copy, cut, paste and import
 * them through menus and dialogs. The ItemSource supplies the tree, the extra columns, the row
 * labels and every file operation. The browser keeps a root tree and a current folder, and
 * loadItems rebuilds the visible rows from current each time accountList reloads. The current
 * folder is cached in selectionCache under the source key on release and restored on construction,
 * and the browser posts itself to the event bus with code 10 at both points.
 */
package blob.presets4;

import blob.remote2.ListenerAdapter;
import blob.channel.ParamFactory;
import blob.connection.AccountList;
import blob.devson.DevsonException;
import blob.dialog.DialogFactory;
import blob.dialogs.InputDialogBuilder;
import blob.scenes.UiTask;
import blob.events.EventBus;
import blob.ey.DoubleTapDetector;
import blob.handlers.ActionHandler;
import blob.d5.Holder;
import blob.host.LauncherDelegate;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.license.ActionDispatcher;
import blob.listeners.ItemListener;
import blob.menu3.MenuEntry;
import blob.settings7.Metadata;
import blob.f0.Dimens;
import blob.mixer28.AbstractMixerScreen;
import blob.presets11.Message;
import blob.presets11.ModelListener;
import blob.filetree.FileNode;
import blob.filetree.FolderNode;
import blob.xa0.EventPoster;
import blob.observable.ObservableList;
import blob.rows.ModePage;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.popup.StorageLocationPopup;
import blob.scenes.EventCallback;
import blob.scenes.ResultCallback;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.table.ColumnComparator;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.textlabel.LayoutLabel;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.routing19.TransportAdapter;
import blob.ui3.Widget;
import blob.validate.MaxLengthValidator;
import blob.util2.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Folder browser for loading and saving items of one type.
 */
public class ThemeBrowser<T extends Metadata> extends PopupMenu implements ModelListener, AccountList.AccountSource<FileNode<T>>, EventBus.Handler2 {
    /**
     * Static map from ItemSource.getKey() to the last current node, shared by every browser
     * instance. A new browser for the same source reopens the folder where an earlier one was
     * released. The map is raw, so values are cast to FileNode when read.
     */
    public static final HashMap selectionCache = new HashMap<>();
    public final ItemSource<T> itemSource;
    /**
     * Optional; when set, it receives each non-directory item just before that item is handed to
     * ItemSource.load.
     */
    public Callback<FileNode<T>> listener;
    /**
     * Number of extra columns from listItems. Columns are laid out as Name at 0, extras at
     * 1..fixedCount and Modified at fixedCount+1, and comparator relies on this order.
     */
    public final int fixedCount;
    public final AccountList<T> accountList;
    /**
     * Tree returned by listFiles; null means the next loadItems scans again.
     */
    public FileNode<T> root;
    /**
     * Folder whose children are listed. When restored from the cache it is looked up again in a
     * fresh root by its file.
     */
    public FileNode<T> current;
    public final EventBus bus;

    /**
     * Create browser.
     * @param context ui context
     * @param itemSource item data source
     */
    public ThemeBrowser(final ActivityNavigator context, ItemSource<T> itemSource) {
        super(context);
        this.itemSource = itemSource;
        // For example, a type name of "Theme" gives the title "Themes".
        setTitle(itemSource.getTypeName().concat("s"));
        ArrayList<ColumnSpec> cols = new ArrayList<ColumnSpec>();
        cols.add(new ColumnSpec(1f, "Name", true));
        ArrayList<ColumnSpec> extraCols = itemSource.listItems();
        // With two extra columns the table has four: Name, the two extras and Modified, and
        // fixedCount is 2.
        this.fixedCount = extraCols.size();
        cols.addAll(extraCols);
        cols.add(new ColumnSpec(0.4f, "Modified", true));
        accountList = new AccountList<T>(context, cols, this);
        ParamFactory factory = new ParamFactory(8);
        // Each table row is a PresetPanel built with its position and column specs.
        accountList.layout.itemFactory = (navi, position, columns) -> new PresetPanel<T>(navi, position, columns);
        addChild(accountList);

        LauncherDelegate app = context.app;
        final AbstractMixerScreen entryPage = (AbstractMixerScreen) app.context;
        bus = app.config.eventHub;
        bus.postEvent(10, this);
        FileNode savedRoot = (FileNode) selectionCache.get(itemSource.getKey());
        current = savedRoot;
        // A cached node without a file is dropped, so loadItems starts from the root instead.
        if(savedRoot != null && savedRoot.file == null) {
            current = null;
        }
    }

    /**
     * Supplies the tree, the columns, the labels and all load, save and file actions for one item
     * type. The browser calls these methods from its menus and dialogs.
     */
    public interface ItemSource<T extends Metadata> {
        void delete(FileNode<T> item);

        /**
         * Extra column specs that go between Name and Modified; their count sets fixedCount.
         */
        ArrayList<ColumnSpec> listItems();

        void share(ActivityNavigator context, FileNode<T> item);

        FolderNode<T> listFiles();

        /**
         * When true, the top menu offers a "Folder" entry for creating folders.
         */
        boolean isContainer2();

        /**
         * Called by the Paste action with the folder being viewed; an IOException is shown in an
         * error dialog.
         */
        void pasteInto(FileNode<T> current) throws IOException;

        /**
         * Save item.
         * @param item item to save
         */
        void save(FileNode<T> item) throws DevsonException, IOException;

        /**
         * Return key string.
         * @return key
         */
        String getKey();

        /**
         * Return type name as used in ui strings.
         * @return name
         */
        String getTypeName();

        /**
         * Return the currently loaded item if any.
         * @return root or null
         */
        FileNode<T> getRoot();

        /**
         * Create a new item.
         * @param parent parent
         * @param name name
         * @return new item
         */
        FileNode<T> createItem(FileNode<T> parent, String name) throws DevsonException, IOException;

        /**
         * Load item.
         * @param item item to load
         */
        void load(FileNode<T> item, ModelListener listener);

        /**
         * Return extra labels for item display.
         * @param item item
         * @return label texts
         */
        String[] getExtraLabels(T item);

        void onRenamed(FileNode<T> item, String name);

        /**
         * Return list mode index to use for item list.
         * @return mode index
         */
        int getListMode();

        void copy(FileNode<T> item);

        void cut(FileNode<T> item);

        /**
         * The returned validator is the single input component of the dialogs that name new items,
         * new folders and renames.
         */
        MaxLengthValidator getThumbnailSize();

        void rename(FileNode<T> item, String name) throws IOException;
    }

    public interface Callback<T> {
        /**
         * Called with an item chosen for loading.
         */
        void accept(T item);
    }

    @Override
    public final float computeWidth(float contentWidth, float parentWidth) {
        // Fixed width of 15 unit sizes, whatever the content or parent width.
        return Dimens.unitSize * 15.0F;
    }

    @Override
    public final float computeHeight(float contentHeight, float parentHeight) {
        // Below 8 base sizes the popup takes the full parent height; otherwise it takes 90%. For
        // example, a parent of 1000 with baseSize 50 gives 900.
        if (parentHeight < Dimens.baseSize * 8.0F) {
            return parentHeight;
        } else {
            return parentHeight * 0.9f;
        }
    }

    @Override
    public final void layoutItems(float x, float y, float width, float height) {
        // Side column for any items a subclass adds through addSideItems. It is placed to the left
        // of the table, and both fill the given bounds.
        ExpandLayout menuSet = new ExpandLayout(Dimens.iconSize, 4);
        addSideItems(menuSet, width);
        BorderLayout mainLayout = new BorderLayout(4 * Dimens.iconSize);
        menuSet.asLayout();
        mainLayout.leftChild = menuSet;
        mainLayout.centerChild = accountList;
        mainLayout.setBounds(x, y, width, height);
    }

    /**
     * Hook for subclasses; it is empty here, so the side column has no items.
     */
    public void addSideItems(ExpandLayout menuSet, float parentWidth) {
    }

    /**
     * Progress and error reports from ItemSource.load are ignored by the browser.
     */
    @Override
    public final void onProgress(int current) {
    }

    @Override
    public final void onError(Message message) {
    }

    @Override
    public boolean matches(Holder<FileNode<T>> node) {
        // No filtering: every node is shown.
        return true;
    }

    @Override
    public final Comparator<Item<Holder<FileNode<T>>>> comparator(int variant, boolean ascending) {
        Comparator c;
        // the column after the extra columns is the modification date
        if (variant == fixedCount + 1) {
            // With fixedCount 0, column 1 is Modified and sorts with SortKeyComparator; every
            // other column compares by table cell. Both are wrapped so that the sort direction and
            // null handling apply.
            c = new SortKeyComparator(0);
        } else {
            SelectableTable<Item<Holder<FileNode<T>>>> table1 = accountList.layout;
            c = new ColumnComparator(table1, variant, ascending);
        }

        return new NullableFirstComparator(ascending, c);
    }

    @Override
    public final void openItem(FileNode item) {
        // Opening a row behaves like the Open or Load menu entry, which is variant 0.
        moveItem(0, item);
    }

    @Override
    public final void removeFromParent() {
        accountList.reload();
        super.removeFromParent();
    }

    /**
     * Dispatches menu actions by the variant ids set in buildMenu: 0 open or load, 1 save, 4
     * rename, 2 delete, 5 cut, 7 copy, 6 paste and 3 share. Save, rename and delete only open
     * dialogs, and their callbacks, with codes 2, 2 and 5, do the actual work.
     */
    @Override
    public void moveItem(int variant, FileNode<T> item) {
        ItemSource<T> itemSource1 = itemSource;
        if (variant == 0) {
            File file = item.file;
            if (file.isDirectory()) {
                // The back row wraps current itself, so opening it reaches this branch and moves
                // up to the parent. Opening any other folder moves into that folder.
                if (current == item) {
                    current = root.findParent(item);
                } else {
                    current = item;
                }
                accountList.reload();
            } else {
                // The listener is told about the item before loading starts.
                if(listener != null) {
                    listener.accept(item);
                }
                itemSource1.load(item, this);
            }
        } else {
            ActivityNavigator context = this.context;
            if (variant == 1) {
                MessageDialog popup = new MessageDialog(context);
                popup.setTitle("Overwrite " + itemSource1.getTypeName() + "?");
                popup.setMessage("Overwrite " + item.getName() + "?");
                // Yes passes the item to an ActionDispatcher with code 2; No does nothing.
                popup.setOkButton("Yes", new ActionDispatcher(2, this, item));
                popup.setCancelButton("No", null);
                popup.removeFromParent();
            } else if (variant == 4) {
                DialogFactory dialogFactory = context.context.layoutRoot;
                ArrayList components = new ArrayList();

                StringBuilder title = new StringBuilder();
                title.append("Rename ").append(item.getName());
                // The name field starts with the old name and is limited by the source validator.
                components.add(itemSource1.getThumbnailSize());
                String oldName = item.getName();
                ResultCallback callback = new ResultCallback(2, this, item);
                InputDialogBuilder dialogBuilder1 = dialogFactory.createInput(title.toString(), oldName, null, "Ok");
                dialogBuilder1.setItems(components);
                dialogBuilder1.callback = callback;
                dialogBuilder1.onCancel = null;
                // The dialog can't be dismissed; only Ok closes it and fires the callback.
                dialogBuilder1.cancelable = false;
                dialogBuilder1.show();
            } else if (variant == 2) {
                MessageDialog popup = new MessageDialog(context);
                // Folders get a warning that all their contents will be deleted as well.
                if (item.isDirectory()) {
                    popup.setTitle("Delete Folder?");
                    popup.setMessage("Delete folder " + item.getName() + " and all its contents?");
                } else {
                    popup.setTitle("Delete " + itemSource1.getTypeName() + "?");
                    popup.setMessage("Delete " + item.getName() + "?");
                }
                // Deletion runs only when Yes fires the EventCallback.
                popup.setOkButton("Yes", new EventCallback(5, this, item));
                popup.setCancelButton("No", null);
                popup.removeFromParent();
            } else if (variant == 5) {
                itemSource1.cut(item);
            } else if (variant == 7) {
                itemSource1.copy(item);
                EventPoster.post(0, "Item copied");
            } else if (variant == 6) {
                try {
                    // Pastes into the folder being viewed rather than into the clicked item, then
                    // rescans so that the new entry appears.
                    itemSource1.pasteInto(current);
                    invalidateRoot();
                } catch (IOException e) {
                    MessageDialog dialog = MessageDialog.showError(context, "Paste error", e.getMessage());
                    dialog.removeFromParent();
                }
            } else if (variant == 3) {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    itemSource1.share(context, item);
                } catch (IOException e) {
                    MessageDialog popup = MessageDialog.showError(context, "Could not share", e.getMessage());
                    popup.removeFromParent();
                }
            }
        }
    }

    @Override
    public final blob.listing.ObservableList<Holder<FileNode<T>>, Holder<FileNode<T>>> createBinder() {
        // Turns each holder into a row of label texts in column order: name, extra labels, then
        // Modified.
        return new blob.listing.ObservableList<Holder<FileNode<T>>, Holder<FileNode<T>>>() {
            @Override
            public final Item createItem(int option, Object tempItem) {
                Holder<FileNode<T>> holder = (Holder<FileNode<T>>) tempItem;
                FileNode<T> presetFolder = holder.getValue();

                String[] others = itemSource.getExtraLabels(presetFolder.delegate);
                List<String> stringList = new ArrayList<String>();
                T delegate = presetFolder.delegate;
                // Nodes without a delegate show their file name instead.
                if (delegate == null) {
                    String name = presetFolder.file.getName();
                    stringList.add(name);
                } else {
                    stringList.add(delegate.getName());
                }
                stringList.addAll(Arrays.asList(others));
                long timestamp = 0;
                T delegate1 = presetFolder.delegate;
                if (delegate1 != null) {
                    timestamp = delegate1.getTimestamp();
                }
                // The Modified cell shows relative time only when the timestamp is positive, and
                // otherwise an empty string, so the cell count always matches the columns. For
                // example, a delegate named "Dark" with no extra labels gives ["Dark", timeAgo].
                if(timestamp > 0) {
                    stringList.add(StringUtils.timeAgo(timestamp));
                } else {
                    stringList.add("");
                }

                String[] objectList = stringList.toArray(new String[0]);
                return ItemList.create(holder, objectList);
            }
        };
    }

    /**
     * Drops the cached tree so that the next reload calls listFiles again.
     */
    public final void invalidateRoot() {
        root = null;
        accountList.reload();
    }

    /**
     * Returns the code of the row whose node equals the loaded item from getRoot. That code is a
     * child index, or -1 for the back row. The result is 0 when nothing is loaded or no row
     * matches.
     */
    @Override
    public final int findIndex(List<Holder<FileNode<T>>> pResetFolders) {
        FileNode v = itemSource.getRoot();
        int index = 0;
        if(v != null) {
            for (Iterator<Holder<FileNode<T>>> nodeIterator = pResetFolders.iterator(); nodeIterator.hasNext(); ) {
                Holder<FileNode<T>> trackFile = nodeIterator.next();
                if (trackFile.getValue().equals(v)) {
                    index = trackFile.code;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public final void handle(int type, Object arg1, Object arg2) {
        // Only event type 10 is handled; it runs a UiTask with code 2 through
        // BlockingTask.runOnMainThread.
        if (type == 10) {
            new BlockingTask(new UiTask(2, this)).runOnMainThread();
        }
    }

    @Override
    public final List<Holder<FileNode<T>>> loadItems() {
        // The tree is rescanned only when root is null. Current is then found again by its file in
        // the new tree, and falls back to the root if it is no longer there.
        if(root == null) {
            root = itemSource.listFiles();
            if(current == null) {
                current = root;
            } else {
                File file = this.current.file;
                current = root.findByFile(file);
                if(current == null) {
                    current = root;
                }
            }
        }
        ObservableList<Holder<FileNode<T>>> list = new ObservableList<Holder<FileNode<T>>>();
        // code -1 marks the entry leading back to the parent folder
        if(!current.equals(root)) {
            // The back row holds current itself, which is what lets moveItem detect it by
            // identity.
            list.add(Holder.withCode(-1, current));
        }
        // Row codes are child indices. For example, a folder with three children yields codes 0, 1
        // and 2, after the back row if there is one.
        for (int i = 0; i < current.getChildren().size(); i++) {
            FileNode<T> t = current.getChildren().get(i);
            Holder<FileNode<T>> objectHolder = Holder.withCode(i, t);
            list.add(objectHolder);
        }
        return list;
    }

    @Override
    public final void addItems(MenuEntry menu) {
        // Action ids 0 (New), 2 (Folder) and 1 (Import) are handled in onAction.
        menu.add("New", 0, 0, "new");
        if (itemSource.isContainer2()) {
            menu.add("Folder", 2, 0, "folder");
        }
        menu.add("Import", 1, 0, "import");
    }

    /**
     * Hook for subclasses to add entries to the Modify submenu between Rename and Delete.
     */
    public void addItemActions(FileNode<T> pResetFile, MenuEntry menu) {
    }

    @Override
    public MenuEntry buildMenu(Holder<FileNode<T>> item) {
        FileNode<T> folder = item.getValue();
        boolean isDir = folder.isDirectory();
        MenuEntry menu = new MenuEntry();
        // Entry ids match the variants handled in moveItem.
        MenuEntry recallMenu = menu.addSubmenu(0, "Recall", null);
        if (isDir) {
            recallMenu.add("Open", 0, 0, "folder");
        } else {
            recallMenu.add("Load", 0, 0, "folder");
        }
        // Modify is offered only for nodes that have a delegate and are not flagged selected; Save
        // is offered only for files.
        if (folder.delegate != null && !folder.selected) {
            MenuEntry menuSub = menu.addSubmenu(0, "Modify", null);
            if (!folder.isDirectory()) {
                menuSub.add("Save", 1, 0, "save");
            }
            menuSub.add("Rename", 4, 0, "labels");
            addItemActions(folder, menuSub);
            menuSub.add("Delete", 2, 0, "trash");
        }
        MenuEntry sub3 = menu.addSubmenu(0, "Util", null);
        // Paste is always offered; Share, Copy and Cut only for files.
        sub3.add("Paste", 6, 0, "paste");
        if (!isDir) {
            sub3.add("Share", 3, 0, "export");
            sub3.add("Copy", 7, 0, "copy");
            sub3.add("Cut", 5, 0, null);
        }
        return menu;
    }

    @Override
    public final void release() {
        super.release();
        // Current is dereferenced here, so it must already be set, as it is once loadItems has
        // run. Only a node with a file is cached under the source key.
        bus.postTask(10, this);
        if(current.file != null) {
            String key = itemSource.getKey();
            selectionCache.put(key, current);
        }
    }

    @Override
    public final void onAction(int action, Widget widget) {
        ActivityNavigator context = this.context;
        ItemSource<T> source;
        source = itemSource;
        // New asks for a name, starting empty, and hands it to a TransportAdapter with code 7.
        if (action == 0) {
            DialogFactory dialogFactory = context.context.layoutRoot;
            ArrayList components = new ArrayList();

            String title = "New ".concat(source.getTypeName());
            components.add(source.getThumbnailSize());
            TransportAdapter callback = new TransportAdapter(7, this);
            InputDialogBuilder dialogBuilder = dialogFactory.createInput(title, "", null, "Ok");
            dialogBuilder.setItems(components);
            dialogBuilder.callback = callback;
            dialogBuilder.onCancel = null;
            dialogBuilder.cancelable = false;
            dialogBuilder.show();
        } else {
            // Folder asks for a name and hands it to a ListenerAdapter with code 6.
            if (action == 2) {
                DialogFactory dialogFactory1 = context.context.layoutRoot;
                ArrayList components = new ArrayList();
                components.add(source.getThumbnailSize());
                ListenerAdapter callback = new ListenerAdapter(6, this);
                InputDialogBuilder dialogBuilder1 = dialogFactory1.createInput("New Folder", "", null, "Ok");
                dialogBuilder1.setItems(components);
                dialogBuilder1.callback = callback;
                dialogBuilder1.onCancel = null;
                dialogBuilder1.cancelable = false;
                dialogBuilder1.show();
            } else {
                if (action == 1) {
                    // Import opens a storage location popup whose result goes to an ActionHandler
                    // with code 4.
                    StorageLocationPopup dialog = new StorageLocationPopup(context, "Import", new ActionHandler(4, this));
                    dialog.removeFromParent();
                }
            }
        }
    }

    /**
     * Table row with an icon label in the first column and one TextLabel for each further column.
     * It feeds presses and releases to a double-tap detector.
     */
    public static final class PresetPanel<T extends Metadata> extends ModePage implements ItemListener<Object> {
        public final DoubleTapDetector gestures = new DoubleTapDetector(this);

        public PresetPanel(ActivityNavigator context, int layoutMode, ColumnSpec[] spec) {
            super(context, layoutMode, 0);
            LayoutLabel label = new LayoutLabel(context, "", "preset", 1, 0);
            label.iconWidget.setScale(0.5f);
            addChild(label);

            // Starts at 1 because the first column uses the LayoutLabel added above.
            for (int i1 = 1; i1 < spec.length; i1++) {
                addChild(new TextLabel(context, "", 1, 0));
            }
        }

        @Override
        public final void setValues(Slot[] columns, Object tempItem) {
            Item item = (Item) tempItem;
            Holder<FileNode<T>> holder = (Holder<FileNode<T>>) item.value;
            FileNode<T> file = holder.getValue();
            String icon = "preset";
            if (file.isDirectory()) {
                icon = "folder";
            }
            // The back row wraps a directory, so this check must come after the folder check to
            // override its icon.
            if(holder.code == -1) {
                icon = "back";
            }
            LayoutLabel label = (LayoutLabel) children.get(0);
            label.iconWidget.setImagePath(icon);
            super.setValues(columns, item);
        }

        @Override
        public final boolean isFocusable() {
            // Clears any partial tap sequence before the base focus handling.
            gestures.clearTap();
            super.isFocusable();
            return true;
        }

        @Override
        public final boolean onPress(float x, float y, int pointer) {
            // Both press and release register taps, and the detector counts these to recognise a
            // double tap.
            gestures.registerTap();
            super.onPress(x, y, pointer);
            return true;
        }

        @Override
        public final void onRelease(float x, float y, int pointer) {
            gestures.registerTap();
            super.onRelease(x, y, pointer);
        }

        /** A double tap activates the row, which opens its item. */
        @Override
        public final void onItem(int position, Object source) {
            onIntValue(position);
        }
    }
}
