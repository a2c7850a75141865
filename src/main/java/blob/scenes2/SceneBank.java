/*
 * Exposes the console's scene list as a menu. SceneBank wraps a single SceneList, which builds 100
 * SceneEntry items and registers each one's title, file-name, data-type and comment preferences in
 * the context registry. Menu actions become DTOs dispatched through the registry under short
 * action keys: selecting sends a FileDto, scrolling a LoadSceneDto, and removing or renaming a
 * SaveSceneDto. Scene names sent to the console always carry the bank letter A.
 */
package blob.scenes2;

import blob.dispatch2.Registry;
import blob.format.SerialHelper;
import blob.fxpanel.EffectDispatcher;
import blob.items.ThemeSupport;
import blob.mixsession.MixerBase;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.menu2.SimpleMenuItem;
import blob.observable.ObservableList;
import blob.storage.StorageProvider;
import blob.surface.ControlSetter;
import blob.paths3.PathBuilder;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;
import blob.binding7.Slot;

import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.FileDto;
import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.LoadSceneDto;
import org.dranevik.mixingstation.core.data.console.impl.yamaha.dm3.network.actions.SaveSceneDto;

public final class SceneBank extends MenuItemList {

    public final SceneList sceneList;

    public SceneBank(MixerBase context, PathBuilder pathBuilder) {

        this.sceneList = new SceneList(context, pathBuilder);

        PrefFactory prefs = context.prefs;
        // getClass throws NullPointerException here if pathBuilder is null, before the last-scene
        // preference is created.
        pathBuilder.getClass();
        Slot<String> sceneActiveSlot = prefs.stringPref("Setup/Scene/LastScene", "");
        context.registry.put(sceneActiveSlot);
        // The last-scene slot is put into the registry before its ControlSetter listener, which
        // receives this bank, is attached.
        sceneActiveSlot.addListener(new ControlSetter(1, this));
    }

    @Override
    public final <T extends MenuModel> T findItem(int pos) {
        // Ignores pos and always returns the one scene list, cast unchecked to the caller's type.
        return (T) sceneList;
    }

    public static final class SceneList implements MenuModel {

        public final MixerBase context;
        public final ObservableList<SimpleMenuItem> scenes = new ObservableList<>();
        public final ValueHolder<Integer> currentIndex = new ValueHolder<>(0);
        public final ValueHolder<Integer> selectedIndex = new ValueHolder<>(0);

        public SceneList(MixerBase context, PathBuilder pathBuilder) {
            this.context = context;
            Registry registry = context.registry;

            // One validator array is shared by every title and file-name preference; the comment
            // and data-type preferences get none.
            Validator[] validators = {new BooleanField(false), new MaxLengthValidator(20)};
            // Creates entries 0 to 99, and each entry's index also selects its preference paths.
            for (int i = 0; i < 100; i++) {
                PrefFactory prefs = context.prefs;
                pathBuilder.getClass();
                Slot<String> title = prefs.stringPref(PathBuilder.sceneStatusBase(i).concat("/Title"), "", validators);
                registry.put(title);
                Slot<String> fileName = prefs.stringPref(ThemeSupport.join(i, "SceneList/Bank,0/Info,", "/FileName"), "", validators);
                registry.put(fileName);
                Slot<Boolean> loaded = prefs.booleanPref(PathBuilder.sceneStatusBase(i).concat("/DataType"), false);
                registry.put(loaded);
                SceneEntry scene = new SceneEntry(i, title, fileName, loaded);
                // The comment slot is assigned to the entry after construction, because the
                // SceneEntry constructor takes only title, file name and data type.
                registry.put(scene.comment = prefs.stringPref(PathBuilder.sceneStatusBase(i).concat("/Comment"), ""));
                this.scenes.add(scene);
            }
        }

        // Scene number as sent to the console: bank letter followed by the padded index
        public static String sceneName(int i) {
            // Adding the char to the padded string concatenates them, so index 7 gives A followed
            // by whatever SerialHelper.pad2(7) returns.
            return (char) ('A' + 0) + SerialHelper.pad2(i);
        }

        @Override
        public MenuItem getItemBefore(int index) {
            return findNextEnabled(scenes, index);
        }

        @Override
        public MenuItem getItemAfter(int index) {
            return findPrevEnabled(scenes, index);
        }

        @Override
        public StorageProvider getDisplayInfo() {
            return null;
        }

        @Override
        public ObservableList<? extends MenuItem> getItemList() {
            return scenes;
        }

        @Override
        public Slot<Integer> current() {
            return currentIndex;
        }

        @Override
        public MenuItem getItem(int index) {
            return scenes.get(index);
        }

        @Override
        public String getTypeName() {
            return "Scene " + (char) ('A' + 0);
        }

        @Override
        public void selectIndex(int index) {
            // Casts the item at index to SceneEntry, then dispatches the entry's current file name
            // with folder SceneA under key df.
            SceneEntry scene = (SceneEntry) scenes.get(index);
            Registry registry = context.registry;
            FileDto fileDto = new FileDto();
            fileDto.folder = "SceneA";
            fileDto.file = scene.fileName.get();
            registry.dispatch(fileDto, "df");
        }

        @Override
        public void scrollToIndex(int index) {
            Registry registry = context.registry;
            LoadSceneDto loadSceneDto = new LoadSceneDto();
            // Loads by console scene number computed from the index alone, under key lc; no entry
            // state is read.
            loadSceneDto.sceneNumber = sceneName(index);
            registry.dispatch(loadSceneDto, "lc");
        }

        @Override
        public boolean isEditing() {
            return false;
        }

        @Override
        public void removeItem(MenuItem item) {
            // A null item returns without dispatching anything.
            if (item == null) {
                return;
            }
            SceneEntry scene = (SceneEntry) item;
            String name = item.getName().get();
            // An empty name falls back to Scene, so the save never carries an empty name.
            if (name.isEmpty()) {
                name = "Scene";
            }
            Registry registry = context.registry;
            SaveSceneDto saveSceneDto = new SaveSceneDto();
            saveSceneDto.sceneNumber = sceneName(item.getIndex());
            saveSceneDto.name = name;
            saveSceneDto.comment = scene.comment.get();
            // Dispatched under sc, whereas renameItem sends the same DTO shape under rc.
            registry.dispatch(saveSceneDto, "sc");
        }

        @Override
        public void insertItem(MenuItem item, int index) {
        }

        @Override
        public Slot<Integer> cursorPosition() {
            return selectedIndex;
        }

        @Override
        public boolean isVisible() {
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
            return "Scenes " + (char) ('A' + 0);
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
        public void setItemName(int index, String name) {
        }

        @Override
        public int getDepth() {
            // Returns the scene count, which is 100 after construction.
            return scenes.size();
        }

        @Override
        public void renameItem(MenuItem item, String name) {
            SceneEntry scene = (SceneEntry) item;
            Registry registry = context.registry;
            SaveSceneDto saveSceneDto = new SaveSceneDto();
            saveSceneDto.sceneNumber = sceneName(item.getIndex());
            saveSceneDto.name = name;
            saveSceneDto.comment = scene.comment.get();
            // Sends the new name together with the stored comment; the local title slot is not
            // changed by this method.
            registry.dispatch(saveSceneDto, "rc");
        }
    }

    /**
     * Menu item for one scene, adding file-name, comment and data-type slots to the index and
     * title passed to SimpleMenuItem.
     */
    public static final class SceneEntry extends SimpleMenuItem {

        public final Slot<String> fileName;
        public Slot<String> comment;
        public final Slot<Boolean> dataType;

        public SceneEntry(int i, Slot<String> title, Slot<String> fileName, Slot<Boolean> loaded) {
            super(i, title);
            this.fileName = fileName;
            this.dataType = loaded;
        }

        @Override
        public int getDisplayNumber() {
            // Returns the zero-based index given at construction, so the first scene shows 0.
            return this.index;
        }

        @Override
        public boolean hasValue() {
            // Reports whether the entry holds data by reading the data-type preference, whose
            // default is false.
            return this.dataType.get();
        }

        @Override
        public String getNumberText() {
            // Adding the char to the string concatenates them, so index 5 gives A 5.
            return (char) ('A' + 0) + " " + this.index;
        }
    }
}
