/*
 * Maps a menu of mixer snapshots onto text commands sent through the registry. The outer class
 * watches the show-update and current-show preferences and, on any change to either, requests the
 * current show by name. The nested Snapshots model keeps its items in step with a caret-separated
 * snapshot list preference through SnapshotStore and tracks which item matches the loaded
 * snapshot. It also turns menu actions into delete, load, save and rename commands that embed the
 * show name.
 */
package blob.snapshot;

import blob.dispatch2.Registry;
import blob.pref.ValueHolder;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.menu2.SimpleMenuItem;
import blob.observable.ObservableList;
import blob.fxpanel.EffectDispatcher;
import blob.storage.StorageProvider;
import blob.validate.Validator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.engine.MixerEngine;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

public final class SnapshotManager extends MenuItemList implements Callback
{
    @Override
    public final void onValueChanged(Object sender, Object value)
    {
        KeyDto dto = new KeyDto();
        dto.key = this.loadedShowName.get();
        this.registry.dispatch(dto, "rs");
    }

    @Override
    public final <T extends MenuModel> T findItem(int index) { return (T) this.snapshots; }
    public final Registry registry;
    public final Slot<String> loadedShowName;
    public final Snapshots snapshots;

    /**
     * Menu model over the snapshot names; the item order follows the snapshot list preference, and
     * each command is sent on the s channel.
     */
    public static final class Snapshots implements MenuModel
    {
        @Override
        public final MenuItem getItemBefore(int index) { return MenuItemList.findNextEnabled(this.items, index); }

        @Override
        public final MenuItem getItemAfter(int index) { return MenuItemList.findPrevEnabled(this.items, index); }
        @Override
        public final StorageProvider getDisplayInfo() { return null; }
        public final ObservableList<SimpleMenuItem> items;
        public final ValueHolder currentIndex;
        /**
         * Only reported through cursorPosition; unlike currentIndex, nothing here updates it.
         */
        public final ValueHolder currentIndexObservable;
        public final Slot<String> currentSnapshotName;
        public final Slot<String> snapshotListName;
        public final MixerEngine manager;
        public final Slot<String> showName;

        public Snapshots(MixerEngine manager, Slot showName)
        {
            super();
            this.items = new ObservableList<>();
            this.currentIndex = new ValueHolder(Integer.valueOf(0));
            this.currentIndexObservable = new ValueHolder(Integer.valueOf(0));
            this.showName = showName;
            this.manager = manager;
            Registry reg = manager.registry;
            this.currentSnapshotName = manager.dataSource.stringPref("var.currentSnapshot", "");
            reg.put(this.currentSnapshotName);
            this.snapshotListName = manager.dataSource.stringPref("SNAPSHOTLIST", "");
            reg.put(this.snapshotListName);

            SnapshotCallbacks convert = new SnapshotCallbacks(this);
            // Binds the SNAPSHOTLIST text to items: the escaped caret pattern splits the list, and
            // convert creates or renames the items.
            SnapshotStore store = new SnapshotStore(this.snapshotListName, this.items, "\\^", convert);
            // re-select the loaded snapshot whenever its name changes
            this.currentSnapshotName.addListener((sender, value) -> this.selectLoadedSnapshot());
        }

        @Override
        public final ObservableList<? extends MenuItem> getItemList() { return this.items; }
        public final void selectLoadedSnapshot()
        {
            // A linear scan picks the first item that has a value and whose name equals the loaded
            // name; for items A, B and loaded name B the index becomes 1. With no match the
            // current index is left as it was.
            String loaded = this.currentSnapshotName.get();
            int idx = 0;
            while(true)
            {
                ObservableList val = this.items;
                if(idx >= val.size())
                {
                    return;
                }

                SimpleMenuItem item = (SimpleMenuItem)val.get(idx);
                if(item.hasValue() && loaded.equals(item.nameValue.get()))
                {
                    this.currentIndex.transfer(((Object)(Integer)idx), null, this.currentIndex);
                    return;
                }

                ++idx;
            }
        }

        @Override
        public final Slot<Integer> current() { return this.currentIndex; }
        @Override
        public final MenuItem getItem(int index) { return this.items.get(index); }
        @Override
        public final String getTypeName() { return "Snapshot"; }
        @Override
        public final void selectIndex(int index)
        {
            // Selecting an item sends the delete command for it, for example DELETESNAPSHOT^Live^A
            // for show Live and item A.
            SimpleMenuItem item = this.items.get(index);
            String name = item.nameValue.get();
            KeyDto dto = new KeyDto();
            dto.key = "DELETESNAPSHOT^" + this.showName.get() + '^' + name;
            this.manager.registry.dispatch(dto, "s");
        }

        @Override
        public final void scrollToIndex(int index)
        {
            // Scrolling to an item sends the load command, built the same way as the delete
            // command but with LOADSNAPSHOT.
            SimpleMenuItem item = this.items.get(index);
            String name = item.nameValue.get();
            KeyDto dto = new KeyDto();
            dto.key = "LOADSNAPSHOT^" + this.showName.get() + '^' + name;
            this.manager.registry.dispatch(dto, "s");
        }

        @Override
        public final boolean isEditing() { return false; }

        @Override
        public final void removeItem(MenuItem item)
        {
            // Removing sends a save command instead; with a null item the name new-scene is saved.
            String name;
            if(item != null)
            {
                name = item.getName().get();
            }
            else
            {
                name = "new-scene";
            }

            KeyDto dto = new KeyDto();
            dto.key = "SAVESNAPSHOT^" + this.showName.get() + '^' + name;
            this.manager.registry.dispatch(dto, "s");
        }

        @Override
        public final void insertItem(MenuItem item, int position) { }

        @Override
        public final Slot<Integer> cursorPosition() { return this.currentIndexObservable; }

        @Override
        public final boolean isVisible() { return true; }

        @Override
        public final boolean isRoot() { return true; }

        @Override
        public final boolean isScrollable() { return true; }

        @Override
        public final boolean isLocked() { return true; }

        @Override
        public final String getTitle() { return "Snapshots"; }

        @Override
        public final boolean isSelectable() { return true; }

        /**
         * A fixed count of 16, independent of how many items the list holds.
         */
        @Override
        public final int getCount() { return 16; }

        @Override
        public final Validator[] getComponents()
        {
            return EffectDispatcher.createValidators(this);
        }

        /**
         * Names change through renameItem instead; this does nothing.
         */
        @Override
        public final void setItemName(int position, String name) { }

        @Override
        public final int getDepth() { return this.items.size(); }

        @Override
        public final void renameItem(MenuItem item, String next)
        {
            // The show name is sent twice, as source and target; show Live, old name A and new
            // name B give RENAMESNAPSHOT^Live^A^Live^B.
            String oldName = item.getName().get();
            KeyDto dto = new KeyDto();
            dto.key = "RENAMESNAPSHOT^" + this.showName.get() + '^' + oldName + '^' + this.showName.get() + '^' + next;
            this.manager.registry.dispatch(dto, "s");

        }
    }

    public SnapshotManager(MixerEngine session)
    {
        super();
        new ObservableList();
        this.registry = session.registry;
        // Any change to this slot, whose default is null, triggers the show request in
        // onValueChanged.
        Slot prefVal = session.dataSource.stringPref("UPDATE_SHOWS", null);
        this.registry.put(prefVal);
        prefVal.addListener(this);
        this.loadedShowName = session.dataSource.stringPref("var.currentShow", "");
        // The same slot is handed to Snapshots, so the delete, load, save and rename commands all
        // use the current show.
        this.loadedShowName.addListener(this);
        this.registry.put(this.loadedShowName);

        // Created last, after the show slot exists and is registered.
        this.snapshots = new Snapshots(session, this.loadedShowName);
    }
}
