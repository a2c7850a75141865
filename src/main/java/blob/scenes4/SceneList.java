/*
 * Serves the console's scenes as a menu model. The constructor creates 500 entries, each with
 * title, comment, file-name and scene-number string preferences registered with the console's
 * registry, and adds listeners to the last-scene number and to each entry's number. Menu actions
 * read an entry's slots and send a DTO through the registry with a short command code: load, file
 * action, save and rename. Outgoing scene numbers get a letter prefix from toSceneNumber.
 */
package blob.scenes4;

import blob.surface.ControlUpdater;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.menu2.SimpleMenuItem;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;
import blob.dm7.MixerDevice;
import blob.paths2.RackPaths;
import blob.observable.ObservableList;
import blob.pref.ValueHolder;
import blob.binding7.Slot;
import blob.automix3.AutomixCallback;
import blob.items.ThemeSupport;
import blob.dispatch2.Registry;
import blob.fxpanel.EffectDispatcher;
import blob.storage.StorageProvider;
import blob.validate.BooleanField;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.FileDto;
import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.LoadSceneDto;
import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.SaveSceneDto;

public final class SceneList extends MenuItemList implements MenuModel {

    /**
     * The list every menu query and action reads by index, so an index passed to getItem,
     * scrollToIndex or selectIndex must be below its size.
     */
    public final ObservableList<SceneEntry> scenes = new ObservableList<>();
    /**
     * Both holders start at 0 and are returned as the current and cursor slots.
     */
    public final ValueHolder currentIndex = new ValueHolder(0);
    public final ValueHolder lastIndex = new ValueHolder(0);
    public final MixerDevice console;

    public SceneList(MixerDevice console, RackPaths rackPaths) {
        this.console = console;
        Registry registry = console.registry;

        // One array shared by all 500 title preferences: a BooleanField built with false and a
        // MaxLengthValidator built with 20. The other three preferences per entry get no
        // validators.
        Validator[] validators = {new BooleanField(false), new MaxLengthValidator(20)};

        ArrayList<SceneEntry> entries = new ArrayList<>();

        // Index i runs from 0 to 499 and is the Info number in every key, so all four preferences
        // of entry i share it. The title key is joined by plain concatenation, while the other
        // three come from ThemeSupport.join.
        for (int i = 0; i < 500; i++) {
            var titleSlot = console.prefs.stringPref("SceneStatus/Bank,0/Info," + i + "/Title", "", validators);
            registry.put(titleSlot);

            SceneEntry entry = new SceneEntry(i, titleSlot);
            entry.comment = console.prefs.stringPref(ThemeSupport.join(i, "SceneStatus/Bank,0/Info,", "/Comment"), "");
            registry.put(entry.comment);

            entry.fileName = console.prefs.stringPref(ThemeSupport.join(i, "SceneList/Bank,0/Info,", "/FileName"), "");
            registry.put(entry.fileName);

            entry.sceneNumber = console.prefs.stringPref(ThemeSupport.join(i, "SceneList/Bank,0/Info,", "/SceneNumber"), "");
            registry.put(entry.sceneNumber);

            entries.add(entry);
        }

        var lastSlot = console.prefs.stringPref("Setup/Scene/Bank,0/Last/SceneNumber", "");
        registry.put(lastSlot);
        // The last-scene number gets a ControlUpdater built with code 7 and this list.
        lastSlot.addListener(new ControlUpdater(7, this));

        // A second pass, run after all 500 entries and their slots exist, gives each entry's
        // scene-number slot an AutomixCallback that carries that entry.
        for (int ix = 0, n = entries.size(); ix < n; ix++) {
            SceneEntry entry = entries.get(ix);
            entry.sceneNumber.addListener(new AutomixCallback(1, this, entry));
        }
    }

    /**
     * Prefixes the letter A (char 65) to the number text: "12.00" becomes "A12.00", and empty
     * input gives just "A".
     */
    public static String toSceneNumber(String sceneNumberStr) {
        StringBuilder sb = new StringBuilder();
        sb.append((char) 65).append(sceneNumberStr);
        return sb.toString();
    }

    @Override
    public final String getTitle() {
        return EffectDispatcher.pluralTypeName(this);
    }

    @Override
    public final String getTypeName() {
        return "Scene";
    }

    @Override
    public final int getCount() {
        // Fixed at 16 whatever the list holds; getDepth is the method that follows scenes.size().
        return 16;
    }

    @Override
    public final boolean isScrollable() {
        return true;
    }

    @Override
    public final StorageProvider getDisplayInfo() {
        return null;
    }

    @Override
    public final int getDepth() {
        return this.scenes.size();
    }

    @Override
    public final ObservableList<? extends MenuItem> getItemList() {
        return this.scenes;
    }

    @Override
    public final MenuItem getItem(int index) {
        return this.scenes.get(index);
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final boolean isRoot() {
        return true;
    }

    @Override
    public final Validator[] getComponents() {
        return EffectDispatcher.createValidators(this);
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final boolean isEditing() {
        return false;
    }

    @Override
    public final boolean isLocked() {
        return true;
    }

    @Override
    public final Slot<Integer> current() {
        return this.currentIndex;
    }

    @Override
    public final Slot<Integer> cursorPosition() {
        return this.lastIndex;
    }

    @Override
    public final <T extends MenuModel> T findItem(int index) {
        return (T) this;
    }

    @Override
    public final MenuItem getItemBefore(int index) {
        return findNextEnabled(this.scenes, index);
    }

    @Override
    public final MenuItem getItemAfter(int index) {
        return findPrevEnabled(this.scenes, index);
    }

    @Override
    public final void scrollToIndex(int index) {
        // Sends a LoadSceneDto with command lc, carrying the entry's stored scene number with the
        // A prefix; index counts positions in scenes, not the 500-entry numbering.
        var scene = scenes.get(index);
        Registry registry = this.console.registry;
        LoadSceneDto dto = new LoadSceneDto();
        dto.sceneNumber = toSceneNumber(scene.sceneNumber.get());
        registry.dispatch(dto, "lc");
    }

    @Override
    public final void selectIndex(int index) {
        SceneEntry scene = this.scenes.get(index);
        Registry registry = this.console.registry;
        // Sends a FileDto naming folder SceneUA and the entry's file name, with command df; no
        // scene number goes out.
        FileDto dto = new FileDto();
        dto.folder = "SceneUA";
        dto.file   = scene.fileName.get();
        registry.dispatch(dto, "df");
    }

    @Override
    public final void insertItem(MenuItem menuItem, int index) {
    }

    @Override
    public final void removeItem(MenuItem menuItem) {
        MixerDevice console = this.console;
        // A null item stores a new scene numbered after the highest one in the list; a non-null
        // item is stored again under its own number with its current name and comment. Both
        // branches send a SaveSceneDto with command sc.
        if (menuItem == null) {
            // maxNum is in hundredths, as returned by getDisplayNumber: entries 1.00 and 2.50 give
            // 100 and 250, so 251 is passed along with ".00". An empty list passes 1.
            int maxNum = 0;
            ArrayList<SceneEntry> list = this.scenes;
            for (int ix = 0, n = list.size(); ix < n; ix++) {
                SimpleMenuItem scene = list.get(ix);
                maxNum = Math.max(scene.getDisplayNumber(), maxNum);
            }

            String sceneNumber = blob.mixer.ModuleFactory.concatIntString(maxNum + 1, ".00");

            Registry registry = console.registry;
            SaveSceneDto saveDto = new SaveSceneDto();
            saveDto.sceneNumber = toSceneNumber(sceneNumber);
            saveDto.name = "Scene";
            saveDto.comment = "";
            registry.dispatch(saveDto, "sc");
        } else {
            SceneEntry scene = (SceneEntry) menuItem;
            Registry registry = console.registry;
            SaveSceneDto saveDto = new SaveSceneDto();
            saveDto.sceneNumber = toSceneNumber(scene.sceneNumber.get());
            saveDto.name = menuItem.getName().get();
            saveDto.comment = scene.comment.get();
            registry.dispatch(saveDto, "sc");
        }
    }

    @Override
    public final void renameItem(MenuItem menuItem, String name) {
        SceneEntry scene = (SceneEntry) menuItem;
        Registry registry = this.console.registry;
        // Works like saving an existing scene, except that it uses command rc and puts the new
        // name in place of the entry's current one; the comment is copied from the entry.
        SaveSceneDto saveDto = new SaveSceneDto();
        saveDto.sceneNumber = toSceneNumber(scene.sceneNumber.get());
        saveDto.name = name;
        saveDto.comment = scene.comment.get();
        registry.dispatch(saveDto, "rc");
    }

    @Override
    public final void setItemName(int position, String itemName) {
    }

    /**
     * One scene row. The title slot goes to SimpleMenuItem, while the other three slots are set by
     * SceneList's constructor after construction, so they are null until then.
     */
    public final static class SceneEntry extends SimpleMenuItem {

        public Slot<String> sceneNumber;
        public Slot<String> fileName;
        public Slot<String> comment;

        public SceneEntry(int i, Slot slot) {
            super(i, slot);
        }

        @Override
        public final String getNumberText() {
            return this.sceneNumber.get();
        }

        @Override
        public final boolean hasValue() {
            // Empty number text marks a row with no stored scene.
            return !this.sceneNumber.get().isEmpty();
        }

        @Override
        public final int getDisplayNumber() {
            // Scales the number to hundredths and truncates it: "3.25" gives 325. parseFloat
            // throws NumberFormatException for empty text, which is the case where hasValue
            // returns false.
            return (int) (Float.parseFloat(this.sceneNumber.get()) * 100f);
        }
    }
}
