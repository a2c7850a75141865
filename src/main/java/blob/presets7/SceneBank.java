/*
 * Menu model for console scenes. It holds one item per scene and slots for the cue, selected and
 * current index, which a factory binds later, plus an optional cue list. Selecting and scrolling
 * dispatch keys built by ParamLabels on the scheduler's "dsp" channel. Removing and renaming call
 * ParamLabels setters with the scheduler. getDefaultItem and findItem switch between this bank and
 * its cue list, so callers can move between the two views.
 */
package blob.presets7;

import blob.observable.ObservableList;
import blob.console5.ControlHelpers;
import blob.fxpanel.EffectDispatcher;
import blob.surface.MixerStateHandler;
import blob.singleton.Singleton;
import blob.console3.ParamLabels;
import blob.menu2.ItemFactory;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.menu2.SimpleMenuItem;
import blob.mixsession.MixerBase;
import blob.param2.IntParam;
import blob.binding7.Slot;
import blob.storage.StorageProvider;
import blob.validate.Validator;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show.CmnetCueList;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

@Singleton("show")
public class SceneBank extends MenuItemList implements MenuModel {
    public final ObservableList<SimpleMenuItem> scenes;
    /**
     * Set only by factories that build one; stays null for a plain SceneBank.
     */
    public CmnetCueList cueList;
    /**
     * cueIndex and currentIndex are null until SceneFactory.createScene binds them, and
     * scrollToIndex needs both.
     */
    public Slot<Integer> cueIndex;
    /**
     * Set by ShowFactory.createCueScene; getDefaultItem accepts null here.
     */
    public Slot<Integer> selectedIndex;
    public Slot<Integer> currentIndex;
    protected final ParamLabels consoleApi;
    protected final MixerBase<?> context;

    public SceneBank(MixerBase<?> owner, int displayMode) {
        this.scenes = new ObservableList<SimpleMenuItem>("scenes", new ItemFactory((byte) 0, 7));
        this.context = owner;
        this.consoleApi = owner.dataStore.get(ParamLabels.class);
        // displayMode is the number of items built, so ShowScene's 300 gives items 0 through 299.
        for (int i = 0; i < displayMode; i++) {
            this.scenes.add(new SimpleMenuItem(i));
        }

        String profileName = consoleApi.getUnitLabel();
        // The extra int parameter and its MixerStateHandler listener exist only when the console
        // supplies a unit label.
        if (profileName != null) {
            ValueHolder intParam = new IntParam(owner.scheduler, profileName, 0, 4, null);
            owner.scheduler.put(intParam);
            intParam.addListener(new MixerStateHandler(1, this));
        }
        // Names items 0, 1 and 3, so the default engine needs at least four items or get(3)
        // throws.
        if (owner.isDefaultEngine()) {
            this.scenes.get(0).nameValue.set("Scene 1", null);
            this.scenes.get(1).nameValue.set("Scene 2", null);
            this.scenes.get(3).nameValue.set("Scene 4", null);
        }

        // Done last, after all items exist and the default-engine names are set.
        owner.scheduler.storeSticky(this.scenes);
    }

    public static void forwardSceneChange(SceneBank sceneBank, Integer num, Object obj) {
        sceneBank.activateScene(num, obj);
    }

    private void activateScene(Integer index, Object sender) {
        // Out-of-range indexes are ignored, but a null index throws on unboxing before the check.
        if (index >= 0 && index < this.scenes.size()) {
            SimpleMenuItem item = this.scenes.get(index.intValue());
            // Clears the name with a null sender, unlike selectIndex, which passes this bank.
            item.nameValue.set(null, null);
        }
    }

    @Override
    public final MenuItem getItemBefore(int index) {
        return MenuItemList.findNextEnabled(this.scenes, index);
    }

    @Override
    public final MenuItem getItemAfter(int index) {
        return MenuItemList.findPrevEnabled(this.scenes, index);
    }

    @Override
    public StorageProvider getDisplayInfo() {
        return null;
    }

    @Override
    public final CmnetCueList getRenderer() {
        return this.cueList;
    }

    @Override
    public final MenuModel getDefaultItem() {
        Slot<Integer> lane = this.selectedIndex;
        // Gives this bank when there is no selection slot or its display index is non-zero, and
        // the cue list when it is zero.
        return (lane == null || ControlHelpers.getDisplayIndex(lane) != 0) ? this : this.cueList;
    }

    @Override
    public final <T extends MenuModel> T findItem(int dir) {
        // Direction 0 gives the cue list and any other value gives this bank; the unchecked cast
        // defers any type error to the caller.
        return (dir == 0) ? (T) this.cueList : (T) this;
    }

    @Override
    public final Slot<Integer> getSelectionObservable() {
        return this.selectedIndex;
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
    public final MenuItem getItem(int index) {
        return this.scenes.get(index);
    }

    @Override
    public String getTypeName() {
        return "Scene";
    }


    @Override
    public final void selectIndex(int index) {
        KeyDto output = new KeyDto();
        output.key = this.consoleApi.getJackName(index);
        // The key is sent before the local name is cleared.
        this.context.scheduler.dispatch(output, "dsp");
        SimpleMenuItem entry = this.scenes.get(index);
        entry.nameValue.set(null, this);
    }

    @Override
    public void scrollToIndex(int index) {
        // Order: cueIndex is set, the key goes out, and then currentIndex is updated.
        this.cueIndex.set(Integer.valueOf(index), this);
        KeyDto output = new KeyDto();
        output.key = this.consoleApi.getKeyName(index);
        this.context.scheduler.dispatch(output, "dsp");
        this.currentIndex.set(index, null);
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public final void removeItem(MenuItem item) {
        // The item isn't removed from scenes; only its index is passed to the console setter.
        int index = item.getIndex();
        this.consoleApi.setChannelValue(index, this.context.scheduler);
    }

    @Override
    public void insertItem(MenuItem item, int position) {
    }

    @Override
    public final Slot<Integer> cursorPosition() {
        return this.cueIndex;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public boolean isRoot() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public String getTitle() {
        return EffectDispatcher.pluralTypeName(this);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getCount() {
        return 16;
    }

    @Override
    public Validator[] getComponents() {
        return EffectDispatcher.createValidators(this);
    }

    @Override
    public final void setItemName(int index, String newName) {
    }

    @Override
    public final int getDepth() {
        // Gives the real item count, whereas getCount always reports 16.
        return this.scenes.size();
    }

    @Override
    public final void renameItem(MenuItem item, String newName) {
        int index = item.getIndex();
        // The console is told first; the local name is then set with a null sender.
        this.consoleApi.setNamedValue(index, newName, this.context.scheduler);
        item.getName().set(newName, null);
    }
}
