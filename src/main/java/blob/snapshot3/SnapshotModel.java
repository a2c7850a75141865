/*
 * A read-only menu model that lists scenes and triggers them through control slots. The
 * constructor creates a scenes list fed by SceneSync and three "$ctl.lib" slots, registering each
 * with the session registry. current() exposes the "$actidx" slot minus one, and scrollToIndex
 * writes a one-based index and then "GO". The rename, insert and remove methods do nothing, so the
 * list changes only through SceneSync.
 */
package blob.snapshot3;

import blob.binding4.ArithmeticBinding;
import blob.menu2.MenuItem;
import blob.menu2.MenuModel;
import blob.fxpanel.EffectDispatcher;
import blob.observable.ObservableList;
import blob.dispatch2.Registry;
import blob.session12.ChannelLinkSession;
import blob.binding7.Slot;
import blob.storage.StorageProvider;
import blob.validate.Validator;
import blob.pref.ValueHolder;

public final class SnapshotModel extends blob.menu2.MenuItemList implements MenuModel {
    public final ValueHolder currentIndex;
    public final blob.observable.ObservableList<MenuItem> scenes;
    public final ArithmeticBinding.DecrementBinding currentBinding;
    public final blob.binding7.Slot<Integer> actionIndex;
    public final blob.binding7.Slot<String> action;

    public SnapshotModel(ChannelLinkSession source) {
        this.currentIndex = new ValueHolder<Integer>(0);
        Registry registry = source.registry;
        this.scenes = new ObservableList<MenuItem>("$ctl.lib.$scenes", new SceneSync((byte) 0, 7));
        registry.storeSticky(scenes);
        // "$actidx" is read only through currentBinding. It is a different slot from the
        // "$actionidx" field written by scrollToIndex.
        blob.binding7.Slot<Integer> actionIndex = source.dataSource.intSlot(0, "$ctl.lib.$actidx");
        registry.put(actionIndex);
        // Presents the slot value less one. For example, a slot value of 3 shows as current scene
        // 2.
        this.currentBinding = new ArithmeticBinding.DecrementBinding(actionIndex);
        this.actionIndex = source.dataSource.intSlot(0, "$ctl.lib.$actionidx");
        registry.put(this.actionIndex);
        Slot action = source.dataSource.stringSlot("$ctl.lib.$action", "");
        this.action = action;
        registry.put(action);
    }


    @Override
    public final void selectIndex(int index) {

    }

    @Override
    public final void scrollToIndex(int index) {
        // The one-based index is written before "GO", so the index is in place when the action
        // arrives. For example, index 0 writes 1 and then "GO".
        actionIndex.set(index + 1, this);
        action.set("GO", this);
    }

    @Override
    public final int getCount() {
        // A fixed 16 regardless of how many scenes are loaded, while getDepth reports the real
        // list size.
        return 16;
    }

    @Override
    public final blob.observable.ObservableList<? extends MenuItem> getItemList() {
        return scenes;
    }

    @Override
    public final blob.binding7.Slot<Integer> current() {
        return currentBinding;
    }

    @Override
    public final boolean isEditing() {
        return false;
    }

    @Override
    public final MenuItem getItem(int id) {
        // id is used as a list position. It matches item ids when the list was built by
        // applyParameterInfo.
        return scenes.get(id);
    }

    @Override
    public final int getDepth() {
        return scenes.size();
    }

    @Override
    public final <T extends MenuModel> T findItem(int index) {
        // Every index returns this model. A caller expecting another MenuModel type gets a
        // ClassCastException where the result is used.
        return (T) this;
    }

    @Override
    public final StorageProvider getDisplayInfo() {
        return null;
    }


    @Override
    public final void setItemName(int id, String name) {

    }

    @Override
    public final void insertItem(MenuItem item, int index) {

    }

    @Override
    public final void removeItem(MenuItem item) {

    }

    @Override
    public final void renameItem(MenuItem item, String name) {

    }


    @Override
    public final MenuItem getItemAfter(int index) {
            return findPrevEnabled(scenes, index);
    }

    @Override
    public final MenuItem getItemBefore(int index) {
            return findNextEnabled(scenes, index);
    }

    @Override
    public final Validator[] getComponents() {
        // Validators and the title are both derived by EffectDispatcher from this model.
        return EffectDispatcher.createValidators(this);
    }

    @Override
    public final String getTitle() {
        return EffectDispatcher.pluralTypeName(this);
    }

    @Override
    public final String getTypeName() {
        return "Snapshot";
    }

    @Override
    public final blob.binding7.Slot<Integer> cursorPosition() {
        // Starts at 0 and is independent of current(), which follows the "$actidx" slot.
        return currentIndex;
    }

    @Override
    public final boolean isRoot() {
        return false;
    }

    @Override
    public final boolean isScrollable() {
        return false;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }
}
