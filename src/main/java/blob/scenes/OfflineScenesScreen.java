/*
 * Lists scenes saved as files in temporary storage and lets the user load, save over, rename or
 * delete them. onCreateScreen opens a SceneStore, shows a view with a loading label and submits
 * SceneTask kind 0 to an executor. That task reads the files into the shared scenes list and posts
 * a follow-up task back with this screen, and refreshList turns the list into table rows.
 * Selecting a row asks to load it, while a changed row opens a Save/Load/Rename/Delete popup
 * handled by SceneOptionsListener. SceneLoader writes one file's stored key/value pairs into the
 * mixer's parameter tree, reporting progress and collecting timeouts.
 */
package blob.scenes;

import blob.remote2.CallbackDispatcher;
import blob.remote2.TaggedCallback;
import blob.listeners.IntListener;
import blob.common2.CommonUtil;
import blob.config.Config2;
import blob.console.SyncTask;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.dialog.DialogFactory;
import blob.dialogs.InputDialogBuilder;
import blob.f0.Dimens;
import blob.xa0.EventPoster;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.layout4.BorderLayout;
import blob.license.ActionDispatcher;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.net2.TempFileManager;
import blob.binding7.Slot;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.popup.SearchPopupMenu;
import blob.propertytree.NamedValue;
import blob.propertytree.ParameterEntry;
import blob.propertytree.PropertyWalker;
import blob.propertytree.ValueSetter;
import blob.routing.DispatchAdapter;
import blob.scene4.SceneStore;
import blob.screen.ActivityNavigator;
import blob.storage2.Storage;
import blob.storage2.StorageException;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.handlers.DataFactory;
import blob.handlers.ParamFactory;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.uihints.AndroidMeterView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeoutException;

public final class OfflineScenesScreen extends Config2 implements TableListener {
    public OfflineScenesView view;
    public SceneStore sceneStore;
    /**
     * SceneTask fills this list off the UI thread, and refreshList reads it. In each NamedValue,
     * id holds the edit time in milliseconds and value holds the file name inside the store.
     */
    public final ArrayList scenes = new ArrayList<>();

    public OfflineScenesScreen(AndroidMeterView controller) {
        super(controller, 35);
    }

    @Override
    public final void addMenuItems(MenuEntry menu) {
        menu.addItem("New", 1, 0, "new");
    }

    @Override
    public final void onCreateScreen() {
        this.controller.setSubtitle("Offline Scenes");
        this.controller.setTitle(null);
        // If the storage check fails, the message is posted and the controller reloads before any
        // view is made. view then stays null, so refreshList and onDestroyScreen do nothing.
        try {
            Storage storage = (Storage) this.resources.tempFiles.storage;
            TempFileManager.checkStorage(storage);
            this.sceneStore = new SceneStore(storage);
        } catch (StorageException e) {
            EventPoster.post(0, e.getMessage());
            this.controller.reload();
            return;
        }
        this.view = new OfflineScenesView(this.controller);
        // Scene files are read on the executor. SceneTask kind 0 fills scenes and then posts a
        // follow-up task with this screen.
        CommonUtil.environment.getExecutor().submit(new SceneTask(0, this));
        this.controller.setOverlay(this.view);
    }

    @Override
    public final void onDestroyScreen() {
        // The view is released once and nulled, so a second destroy does nothing and later
        // refreshList calls are skipped.
        ActorGroup offlineScenesView = this.view;
        if (offlineScenesView != null) {
            offlineScenesView.release();
            this.view = null;
        }
    }

    public final void loadScene(NamedValue namedValue) {
        MessageDialog messageDialog = new MessageDialog(this.controller);
        messageDialog.setTitle("Load Scene");
        messageDialog.setMessage("Load " + namedValue.name + "?");
        // Only Yes carries an action: ActionDispatcher kind 1 with this screen and the chosen
        // scene. No just closes the dialog.
        messageDialog.setOkButton("Yes", new ActionDispatcher(1, this, namedValue));
        messageDialog.setCancelButton("No", null);
        messageDialog.show();
    }

    public final void refreshList() {
        OfflineScenesView offlineScenesView = this.view;
        if (offlineScenesView != null) {
            offlineScenesView.release();
            DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            Widget widget = offlineScenesView.loadingText;
            // The loading label is hidden now that the rows are about to be filled.
            widget.visible = false;
            SelectableTable selectableTable = offlineScenesView.sceneList;
            // The screen becomes the table listener, so row events arrive in onItemSelected and
            // onItemChanged.
            selectableTable.listener = this;
            ItemList itemList = new ItemList<>();
            ArrayList scenes = this.scenes;
            for (int i = 0; i < scenes.size(); i = 1 + i) {
                NamedValue namedValue = (NamedValue) scenes.get(i);
                String name = namedValue.name;
                long editedTime = namedValue.id;
                // An edit time of 0 leaves the Edited cell empty. Any other value is read by
                // DateFormat as epoch milliseconds and shown as a short date in the default
                // locale.
                itemList.addItem(namedValue, name, editedTime == 0 ? "" : dateInstance.format(Long.valueOf(editedTime)));
            }
            selectableTable.setSource(itemList);
            // Layout is recomputed only if the table has already been given a width.
            if (selectableTable.boundsWidth > 0.0f) {
                offlineScenesView.updateLayout();
            }
        }
    }

    @Override
    public final void onCellClick(int i, int i2, Object obj) {
        Item item = (Item) obj;
    }

    @Override
    public final boolean handleEvent(int i, Widget widget) {
        // Event 1 only shows the deprecation notice. Every event is reported as handled by
        // returning true.
        if (i == 1) {
            MessageDialog messageDialog = new MessageDialog(this.controller, "Offline scenes are deprecated, please use MS Scenes instead!");
            messageDialog.setOkButton("Ok", new TaggedCallback(1, this));
            messageDialog.show();
        }
        return true;
    }

    @Override
    public final void onItemChanged(int i, Object obj) {
        Item item = (Item) obj;
        NamedValue namedValue = (NamedValue) item.value;
        // The order of the choices is the index contract with SceneOptionsListener: 0 Save, 1
        // Load, 2 Rename, 3 Delete.
        new ChoicePopup(this.controller, "Scene " + namedValue.name, new String[]{"Save", "Load", "Rename", "Delete"}, new SceneOptionsListener(namedValue)).show();
    }

    @Override
    public final void onItemSelected(int i, Object obj) {
        Item item = (Item) obj;
        // Selecting a row goes straight to the load confirmation.
        loadScene((NamedValue) item.value);
    }

    public static final class OfflineScenesView extends SimpleActorGroup {
        public final TextLabel loadingText = new TextLabel(this.context, "Loading...");
        public final TextLabel deprecatedText = new TextLabel(this.context, "Offline scenes are deprecated, please use MS Scenes instead.");
        public final SelectableTable sceneList = new SelectableTable<>(this.context);

        public OfflineScenesView(ActivityNavigator controller) {
            super(controller);
            this.deprecatedText.setColorValue((Float) Widget.PALETTE.yellowPair.stateSource);
            addChild(this.deprecatedText);
            this.sceneList.setColumns(new ColumnSpec(4.0f, "Name", true), new ColumnSpec(1.0f, "Edited", true));
            this.sceneList.selectionListener = new DispatchAdapter(1, this);
            addChild(this.sceneList);
            // loadingText is added last and in updateLayout gets the view's full bounds. It covers
            // the table until refreshList hides it.
            addChild(this.loadingText);
        }

        @Override
        public final void updateLayout() {
            this.loadingText.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
            // The deprecation notice sits in the border layout's left slot and the table fills the
            // centre.
            BorderLayout d1 = new BorderLayout(Dimens.context);
            d1.leftChild = this.deprecatedText;
            d1.centerChild = this.sceneList;
            d1.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }
    }

    public final class SceneLoader {
        public final ValueSetter setter;
        public final NamedValue scene;
        public final SceneStore sceneStore;

        public SceneLoader(ValueSetter valueSetter, SceneStore sceneStore, NamedValue namedValue) {
            this.setter = valueSetter;
            this.scene = namedValue;
            this.sceneStore = sceneStore;
        }

        /**
         * Reads the file named by the scene's value and, if present, unwraps its "data" object. It
         * then builds a map from each entry's key to its first value and sets every parameter it
         * finds in the mixer's tree. A TimeoutException from a single parameter is collected
         * rather than thrown at once, so the remaining parameters are still set and the failures
         * are reported together at the end.
         */
        public final void restoreScene() throws FileNotFoundException, TimeoutException {
            File sceneFile = ((Storage) this.sceneStore.context).file(this.scene.value);
            Devson devson = new Devson();
            DevsonObject sceneData;
            try {
                sceneData = devson.readFile(sceneFile);
            } catch (NumberFormatException e2) {
                // Malformed numbers are reported through throwIoException with a prefix, and the
                // restore stops here.
                DataFactory.throwIoException(e2.getMessage(), "Scene has invalid numbers: ");
                return;
            }
            // Files without a "data" object are read from their top-level object.
            DevsonObject dataObject = sceneData.getObject("data");
            if (dataObject != null) {
                sceneData = dataObject;
            }
            MixerBase<?> mixerBase = OfflineScenesScreen.this.mixerBase;
            ArrayList failures = new ArrayList();
            ValueSetter valueSetter = this.setter;
            valueSetter.cancelled = false;
            HashMap map = new HashMap();
            DevsonValue values = sceneData.getValues("values");
            int size = values.values.size();
            for (int i = 0; i < size; i = 1 + i) {
                DevsonObject entry = values.getObject(i);
                // Each entry contributes its "k" string and only the first element of its "v"
                // array. With a repeated key, the later entry wins.
                map.put(entry.getString("k", null), entry.getValues("v").values.get(0));
            }
            // depth is the number of stored values and the denominator of the progress percentage.
            // With no values, the tree is never walked and no progress is shown.
            valueSetter.depth = map.size();
            if (valueSetter.depth != 0) {
                // hits counts every parameter visited in both passes, and misses holds the last
                // percentage shown, so the progress bar changes only when the whole-number
                // percentage does.
                valueSetter.hits = 0;
                valueSetter.misses = 0;
                // The parameter tree is walked twice
                for (int pass = 0; pass < 2; pass++) {
                    TreeMap treeMap = new TreeMap();
                    // The tree is collected again on each pass from the live mixer, so the second
                    // pass sees it as it stands after the first pass's values were applied.
                    PropertyWalker.walkHierarchy(new PropertyWalker.PropertyCollector(treeMap), mixerBase, 0, "", 100000);
                    for (Object group : treeMap.values()) {
                        for (ParameterEntry parameterEntry : (Collection<ParameterEntry>) ((Map) group).values()) {
                            Slot slot = (Slot) parameterEntry.first;
                            // remove, not get: the first parameter with a key consumes its stored
                            // value. Later parameters with that key, including every one on the
                            // second pass, receive null.
                            Object storedValue = map.remove(slot.getKey());
                            try {
                                valueSetter.convertAndSet(slot, storedValue);
                            } catch (TimeoutException e) {
                                failures.add(e);
                            }
                            valueSetter.hits++;
                            // Each visit adds 50/depth percent, capped at 100. With depth 40 and
                            // 100 parameters per pass, the bar reaches 100 after 80 visits and
                            // stays there.
                            int percent = Math.min((valueSetter.hits * 50) / valueSetter.depth, 100);
                            if (percent != valueSetter.misses) {
                                SyncTask syncTask = valueSetter.owner;
                                if (syncTask != null) {
                                    SearchPopupMenu searchPopupMenu = syncTask.progressDialog;
                                    if (searchPopupMenu != null) {
                                        searchPopupMenu.searchIcon.setLevel(((float) percent) / 100.0f);
                                    }
                                }
                                valueSetter.misses = percent;
                            }
                        }
                    }
                }
                if (!failures.isEmpty()) {
                    if (failures.size() == 1) {
                        // A single failure is rethrown as it is, keeping its own message.
                        throw ((TimeoutException) failures.get(0));
                    }
                    // With several failures, one message is built from a count header and at most
                    // four messages. For example, 6 failures give "6 values could not be
                    // restored:", four message lines and "and 2 more".
                    StringBuilder sb = new StringBuilder(failures.size() + " values could not be restored:\n");
                    for (int i3 = 0; i3 < Math.min(4, failures.size()); i3 = 1 + i3) {
                        sb.append(((TimeoutException) failures.get(i3)).getMessage()).append("\n");
                    }
                    if (failures.size() > 4) {
                        sb.append("and ").append(failures.size() - 4).append(" more");
                    }
                    String message = sb.toString();
                    throw new TimeoutException(message);
                }
            }
        }
    }

    /**
     * Receives the index picked in the scene's options popup and opens the matching dialog for the
     * scene captured at construction.
     */
    public final class SceneOptionsListener implements IntListener {
        public final NamedValue scene;

        public SceneOptionsListener(NamedValue namedValue) {
            this.scene = namedValue;
        }

        @Override
        public final void onIntChanged(int i) {
            OfflineScenesScreen offlineScenesScreen = OfflineScenesScreen.this;
            DialogFactory dialogFactory = offlineScenesScreen.host;
            NamedValue namedValue = this.scene;
            // The nested checks map the index: 3 Delete, 2 Rename, 1 Load, and 0, reaching the
            // bottom, Save. Any other index returns without action.
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            return;
                        }
                        MessageDialog messageDialog = new MessageDialog(offlineScenesScreen.controller);
                        messageDialog.setTitle("Delete Scene");
                        messageDialog.setMessage("Delete " + namedValue.name + "?");
                        // The scene is deleted only through the Yes callback, EventCallback kind 0
                        // with the screen and scene.
                        messageDialog.setOkButton("Yes", new EventCallback(0, offlineScenesScreen, namedValue));
                        messageDialog.setCancelButton("No", null);
                        messageDialog.show();
                        return;
                    }
                    ArrayList validators = new ArrayList();
                    validators.add(new BooleanField(false));
                    // The new name must pass both validators, including the 20-character maximum.
                    validators.add(new MaxLengthValidator(20));
                    String title = "Rename " + namedValue.name;
                    String currentName = namedValue.name;
                    ResultCallback resultCallback = new ResultCallback(0, offlineScenesScreen, namedValue);
                    InputDialogBuilder inputDialog = dialogFactory.createInput(title, currentName, "Enter the new name", "Ok");
                    inputDialog.addValidators(validators);
                    inputDialog.callback = resultCallback;
                    inputDialog.onCancel = null;
                    // Cancelling is disabled and has no handler, so the dialog closes only through
                    // its button.
                    inputDialog.cancelable = false;
                    inputDialog.show();
                    return;
                }
                // Load reuses the same Yes/No confirmation as tapping the row.
                offlineScenesScreen.loadScene(namedValue);
                return;
            }
            ArrayList arrayList2 = new ArrayList();
            arrayList2.add(new BooleanField(false));
            arrayList2.add(new MaxLengthValidator(20));
            // Save is offered as overwriting this scene. It is prefilled with the current name and
            // checked by the same two validators as rename.
            String title = ParamFactory.concat(new StringBuilder("Overwrite "), namedValue.name, "?");
            String currentName = namedValue.name;
            // The save result goes to CallbackDispatcher kind 1 with the screen only; the scene
            // itself is not passed to it.
            CallbackDispatcher callback = new CallbackDispatcher(1, offlineScenesScreen);
            InputDialogBuilder saveDialog = dialogFactory.createInput(title, currentName, null, "Save");
            saveDialog.addValidators(arrayList2);
            saveDialog.callback = callback;
            saveDialog.onCancel = null;
            saveDialog.cancelable = false;
            saveDialog.show();
        }
    }
}
