/*
 * Presents 100 scene slots of a console session as a locked, root-level menu model. Two int
 * parameters registered with the Registry track the current scene ("15/13/0/0") and the cursor
 * scene ("15/12/0/0"). Selecting, scrolling and saving scenes each send a command through the
 * session's scheduler rather than changing the list locally. Insert, remove and rename do nothing.
 */
package blob.presets10;

import blob.console2.ConsoleSession;
import blob.dispatch2.Registry;
import blob.fxpanel.EffectDispatcher;
import blob.pref.ValueHolder;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.mixsession.MixerBase;
import blob.netheader.NetHeaderBase;
import blob.observable.ObservableList;
import blob.sceneoptions.InputSelectorModel;
import blob.binding7.Slot;
import blob.storage.StorageProvider;
import blob.validate.Validator;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.qu.network.actions.SaveSceneActionDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

public final class SceneManager extends MenuItemList implements MenuModel {

    public final ObservableList<PresetItem> scenes;
    public final ConsoleSession host;
    public final Slot<Integer> currentIndex;
    public final Slot<Integer> oneShotIndex;
    public final InputSelectorModel sceneRecall;

    public SceneManager(final Registry registry, final ConsoleSession session) {
        this.scenes = new ObservableList<PresetItem>(100);
        this.host = session;
        this.currentIndex = session.dataSource.intParam(0, "15/13/0/0");
        this.oneShotIndex = session.dataSource.intParam(0, "15/12/0/0");
        registry.put(this.oneShotIndex);
        registry.put(this.currentIndex);
        // Every slot starts with no data, an empty name and its own index, so getItem can index
        // the list directly from 0 to 99.
        for (int i = 0; i < 100; ++i) {
            final PresetItem presetItem = new PresetItem();
            presetItem.parameter = ValueHolder.createString("");
            presetItem.hasData = false;
            presetItem.index = i;
            this.scenes.add(presetItem);
        }
        // sceneRecall is what getDisplayInfo returns.
        this.sceneRecall = new InputSelectorModel(session);
    }

    @Override
    public final void selectIndex(final int b) {
        final KeyDto keyDto = new KeyDto();
        // Selection sends key ints 15, 8, 0, 0 and the scene index on "dsp"; the list itself is
        // not changed here.
        keyDto.key = NetHeaderBase.formatInts(15, 8, 0, 0, b);
        this.host.scheduler.dispatch(keyDto, "dsp");
    }

    @Override
    public final int getCount() {
        // Reports 16 regardless of the 100 slots held; getDepth reports the list size.
        return 16;
    }

    @Override
    public final void insertItem(final MenuItem menuItem, final int n) {
    }

    @Override
    public final boolean isRoot() {
        return true;
    }

    @Override
    public final String getTypeName() {
        return "Scene";
    }

    @Override
    public final MenuItem getItem(final int index) {
        return this.scenes.get(index);
    }

    @Override
    public final StorageProvider getDisplayInfo() {
        return this.sceneRecall;
    }

    @Override
    public final void setItemName(final int sceneIndex, final String name) {
        final MixerBase host = this.host;
        // On the default engine scenes are not saved or renamed; the method returns before sending
        // anything.
        if (host.isDefaultEngine()) {
            return;
        }
        final PresetItem presetItem = this.scenes.get(sceneIndex);
        // A scene that holds data first gets a 15/6 key for its index, sent before the save, or
        // alone when its name is unchanged.
        if (presetItem.hasData) {
            if (presetItem.parameter.get().equals(name)) {
                final KeyDto keyDto = new KeyDto();
                keyDto.key = NetHeaderBase.formatInts(15, 6, 0, 0, sceneIndex);
                host.scheduler.dispatch(keyDto, "dsp");
                return;
            }
            final KeyDto keyDto2 = new KeyDto();
            keyDto2.key = NetHeaderBase.formatInts(15, 6, 0, 0, sceneIndex);
            host.scheduler.dispatch(keyDto2, "dsp");
        }
        final SaveSceneActionDto saveSceneActionDto = new SaveSceneActionDto();
        saveSceneActionDto.name = name;
        // update is true for a slot that already holds data and false for an empty one, so the
        // same "sScn" action both creates and overwrites scenes.
        saveSceneActionDto.update = presetItem.hasData;
        saveSceneActionDto.sceneIndex = sceneIndex;
        host.scheduler.dispatch(saveSceneActionDto, "sScn");
    }

    @Override
    public final boolean isEditing() {
        return false;
    }

    @Override
    public final MenuItem getItemBefore(final int n) {
        return MenuItemList.findNextEnabled(this.scenes, n);
    }

    @Override
    public final MenuItem getItemAfter(final int n) {
        return MenuItemList.findPrevEnabled(this.scenes, n);
    }

    @Override
    public final Slot<Integer> cursorPosition() {
        // The cursor is bound to oneShotIndex, not to currentIndex, which current returns.
        return this.oneShotIndex;
    }

    @Override
    public final void removeItem(final MenuItem menuItem) {
    }

    @Override
    public final boolean isLocked() {
        return true;
    }

    @Override
    public final boolean isScrollable() {
        return false;
    }

    @Override
    public final void renameItem(final MenuItem menuItem, final String s) {
    }

    @Override
    public final Validator[] getComponents() {
        // The validators come from EffectDispatcher, built for this model.
        return EffectDispatcher.createValidators(this);
    }

    @Override
    public final int getDepth() {
        return this.scenes.size();
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final ObservableList<? extends MenuItem> getItemList() {
        return this.scenes;
    }

    @Override
    public final Slot<Integer> current() {
        return this.currentIndex;
    }

    @Override
    public final <T extends MenuModel> T findItem(final int n) {
        // n is ignored and the cast is unchecked, so the caller's expected type must match
        // SceneManager.
        return (T) this;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final String getTitle() {
        return EffectDispatcher.pluralTypeName(this);
    }

    @Override
    public final void scrollToIndex(final int b) {
        final KeyDto keyDto = new KeyDto();
        // Scrolling sends key ints 15, 7, 0, 0 and the index on "dsp".
        keyDto.key = NetHeaderBase.formatInts(15, 7, 0, 0, b);
        this.host.scheduler.dispatch(keyDto, "dsp");
    }
}
