/*
 * Builds a scene preset browser on ThemeBrowser whose rows can be filtered by a channel scope bit
 * mask. ChannelScope turns each CopyItem into a toggle for one bit of a shared ScopeBinder.
 * PresetActions is the browser's data source: it lists, loads, saves and renames presets through
 * one PresetManager session, moves them with the connection clipboard, and shares them as zip
 * archives. The node listens on the binder and reruns the list filter on each change, and matches
 * keeps directories plus presets whose saved scope shares a bit with the selection.
 */
package blob.presets4;

import blob.batchedit.DependencyRepository;
import blob.binding4.BitFlagProperty;
import blob.strip5.SoloButton;
import blob.d4.SettingsCodec;
import blob.connection.AccountList;
import blob.d5.Holder;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.binding7.Callback;
import blob.file.FileException;
import blob.file.FileUtils;
import blob.filetree.FileNode;
import blob.filetree.FolderNode;
import blob.layout4.ExpandLayout;
import blob.mixsession.MixerBase;
import blob.net2.TempFileManager;
import blob.observable.FilteredList;
import blob.popup.SettingsImporter;
import blob.popup.StorageLocationPopup;
import blob.presets11.EmptyBundleWriter;
import blob.presets11.ModelListener;
import blob.presets11.PresetInfo;
import blob.presets11.PresetManager;
import blob.presets11.PresetModel;
import blob.presets11.PresetStorage;
import blob.scope.ScopeBinder;
import blob.copy.CopyItem;
import blob.screen.ActivityNavigator;
import blob.uihints.AndroidMeterView;
import blob.notify.MixService;
import blob.storage2.ArchiveBuilder;
import blob.storage2.Storage;
import blob.util2.StringUtils;
import blob.stages.ChannelStrip;
import blob.stages.ChannelStrips;
import blob.sync.actions.StashReplyCallback;
import blob.sync.actions.SyncContext;
import blob.table.ColumnSpec;
import blob.e4.Pair2;
import blob.ui.PanelLayout;
import blob.validate.MaxLengthValidator;
import blob.pref.ValueHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import lombok.SneakyThrows;

public abstract class PresetSceneNode extends ThemeBrowser<PresetInfo> implements Callback {


    /**
     * A panel of SoloButtons, one per CopyItem, each bound through a BitFlagProperty to bit 1 <<
     * id of the same value holder.
     */
    public static final class ChannelScope extends PanelLayout {

        public ChannelScope(final ActivityNavigator nav, final List<CopyItem> nodes, final ValueHolder stateProperty) {
            super(nav, "Scope", true);
            int scope = 0;
            for (final CopyItem node : nodes) {
                SoloButton item = new SoloButton(nav, node.label);
                item.textLabel.alignMode = 3;
                // Ids must stay within 0 to 31, because Java masks an int shift count to five
                // bits, so id 32 would toggle the same bit as id 0.
                int bit = 1 << node.id;
                item.bindStateAndShow(new BitFlagProperty(bit, stateProperty), true);
                // Collects every item's bit, so ids 0 and 2 give bits 1 and 4 and an initial scope
                // of 5.
                scope |= bit;
                addChild(item);
            }
            // Written after the loop so the stored value starts with every item selected.
            stateProperty.set(scope, this);
        }
    }

    /**
     * The actions object is responsible for managing the data source and providing it to the UI as list items.
     */
    public static abstract class PresetActions implements ThemeBrowser.ItemSource<PresetInfo> {

        /**
         * Used both to filter the loaded tree in listFiles and as the clipboard key in copy, cut
         * and pasteInto. A paste therefore only finds entries placed by actions with the same key.
         */
        public abstract String getFolderKey();

        /**
         * Passed to the host's task queue in load together with the item being loaded.
         */
        public abstract PresetStorage getPresetInfo();

        /**
         * Gives the model that createItem uses and that getDocument returns by default, so save
         * builds its metadata from it.
         */
        public abstract PresetModel getRootFolder() throws DevsonException;
        /**
         * Temp file source used by share to create the archive file.
         */
        public final TempFileManager presetDir;
        public final PresetManager store;
        public final MixerBase<?> host;
        /**
         * Set by the PresetSceneNode constructor to the node's own binder.
         */
        public ScopeBinder binder;

        public PresetActions(MixService svc, MixerBase<?> host) throws IOException {
            // Each actions object opens its own store session from the service task queue, and
            // every preset operation below goes through it.
            this.store = svc.taskQueue.createSession();
            this.presetDir = svc.tempFiles;
            this.host = host;
        }

        @Override
        public final void delete(FileNode<PresetInfo> item) {
            store.deletePreset(item);
        }

        @Override
        public String[] getExtraLabels(PresetInfo data) {
            if (data == null) {
                return new String[]{"", ""};
            }
            String scope = "All";
            if (data.scope != -1) {
                ArrayList<String> items;
                final ArrayList<ChannelStrip> names = ChannelStrips.buildStrips(false);

                int limit = data.scope;
                // all channel bits (0x1c) set
                boolean singleChannel = (limit & 28) == 28;

                items = new ArrayList<String>();

                int numIncluded = 0;
                int numChannels = 0;
                // Strips flagged enabled are skipped, so they are neither counted nor listed.
                for (final ChannelStrip node : names) {
                    if (node.enabled) {
                        continue;
                    }
                    numChannels++;
                    int code = node.id;
                    boolean include = SettingsCodec.testBit(data.scope, code);
                    // In the three-bit case only included strips outside bits 2 to 4 are named.
                    // With strips 0 to 4 labelled A to E and scope 29, only A is added.
                    if (singleChannel && include && !SettingsCodec.testBit(28, code)) {
                        items.add(node.label);
                    }
                    numIncluded += include ? 1 : 0;
                }
                // If every counted strip is included the text stays "All". In the scope 29 example
                // strip 1 is missing, so 4 < 5 and the text becomes "Channel, A".
                if (numIncluded < numChannels) {
                    if (singleChannel) {
                        if (!items.isEmpty()) {
                            scope = "Channel, ".concat(StringUtils.join(", ", items));
                        } else {
                            scope = "Channel";
                        }
                    } else {
                        // Otherwise the label of each counted strip whose bit is set is joined
                        // with ", ". Scope 3 over the same strips gives "A, B".
                        ArrayList<String> labels = new ArrayList<String>();
                        for (final ChannelStrip node : names) {
                            if (!node.enabled && SettingsCodec.testBit(data.scope, node.id)) {
                                labels.add(node.label);
                            }
                        }
                        scope = StringUtils.join(", ", labels);
                    }
                }
            }
            return new String[]{scope, data.label};
        }



        @Override
        public FileNode<PresetInfo> createItem(final FileNode<PresetInfo> parent, final String label) throws FileException, DevsonException, FileNotFoundException {
            // The new preset is created under parent with data taken from the current root folder
            // model.
            return store.createPreset(getRootFolder(), label, parent);
        }

        @Override
        public final FileNode getRoot() {
            return null;
        }

        @Override
        public final int getListMode() {
            return 1;
        }

        @Override
        public final MaxLengthValidator getThumbnailSize() {
            return new MaxLengthValidator(150);
        }

        @Override
        public final boolean isContainer2() {
            return true;
        }

        @Override
        public void load(final FileNode<PresetInfo> item, final ModelListener resultHandler) {
            PresetStorage presetMeta = getPresetInfo();
            host.connection.taskQueue.enqueueLoad(store, presetMeta, item, resultHandler);
        }

        @Override
        public final FolderNode listFiles() {
            // Loads the store's preset tree and keeps only the part matching this object's folder
            // key.
            String filename = getFolderKey();
            FolderNode presets = store.loadPresets(true);
            return PresetManager.filterTree(presets, filename);
        }

        @Override
        public ArrayList listItems() {
            // Column widths are fractions, and the order must match the label order of
            // getExtraLabels.
            ArrayList headers = new ArrayList();
            headers.add(new ColumnSpec(0.5F, "Saved Scope", true));
            headers.add(new ColumnSpec(0.4F, "Mixer", true));
            return headers;
        }

        @Override
        public final void share(ActivityNavigator navigator, final FileNode<PresetInfo> file) {
            // The popup calls createFile to build the archive, then deliver to send it.
            StorageLocationPopup picker = new StorageLocationPopup(navigator, "Share Scene",
                    new StorageLocationPopup.FileSource() {
                        @Override
                        public final File createFile() throws IOException {
                            // The archive is a temp file named after the slugified preset name
                            // plus the importer's archive extension.
                            File tmp = presetDir.getTempFile(StringUtils.slugify(file.getName()) + SettingsImporter.archiveExtension);
                            ArchiveBuilder archive = new ArchiveBuilder();
                            File source = file.file;
                            // The preset file is stored under its own name, beside a metadata
                            // entry written by EmptyBundleWriter.
                            Pair2 entry = new Pair2<>(source, source.getName());
                            archive.files.add(entry);
                            archive.addEntry(new EmptyBundleWriter(), "preset_meta_info.json");
                            archive.writeZip(new FileOutputStream(tmp));
                            return tmp;
                        }

                        @Override
                        public final void deliver(File tempFile, StorageLocationPopup.TempFileCleaner cleaner) {
                            // Sending starts a sync task with StashReplyCallback, which receives
                            // the popup's cleaner for the temp file.
                            SyncContext context = new SyncContext(navigator, navigator.app.config);
                            blob.layers.ActionHandler stashTaskCreator = new blob.layers.ActionHandler(6, context, tempFile);
                            StashReplyCallback stashReplyCallback = new StashReplyCallback(context, cleaner);
                            context.factory.start(stashTaskCreator, stashReplyCallback);
                        }
                    }
            );
            picker.show();
        }

        @Override
        public void save(final FileNode<PresetInfo> dest) throws DevsonException, FileNotFoundException {
            // Metadata comes from getDocument, which ignores dest here and returns the root
            // folder, so subclasses can override it to vary it per destination.
            DevsonObject item = getDocument(dest).createMeta();
            this.store.savePreset(item, dest);
        }

        public PresetModel getDocument(FileNode<PresetInfo> dest) throws DevsonException {
            return getRootFolder();
        }

        @Override
        public final void copy(FileNode<PresetInfo> item) {
            // Only one entry is stored, so a later copy or cut replaces it. The flag true marks a
            // copy, and cut below stores false.
            DependencyRepository clipboard = this.host.connection.clipboard;
            String key = getFolderKey();
            ClipboardEntry entry = new ClipboardEntry(item, true);
            clipboard.database = key;
            clipboard.dao = entry;
        }

        @Override
        public final void cut(FileNode<PresetInfo> item) {
            DependencyRepository clipboard = this.host.connection.clipboard;
            String key = getFolderKey();
            ClipboardEntry payload = new ClipboardEntry(item, false);
            clipboard.database = key;
            clipboard.dao = payload;
        }

        @Override
        public final void rename(final FileNode<PresetInfo> node, final String newName) throws FileException, FileNotFoundException {
            PresetManager store = this.store;
            // A folder is renamed on disk to the slugified new name. In both branches the tree's
            // children list is cleared after the rename.
            if (node.isDirectory()) {
                store.renameItem(node, newName, StringUtils.slugify(newName));
                store.presetTree.children.clear();
            } else {
                PresetInfo delegate = node.delegate;
                // Files are named label-name with each run of non-word characters turned into "-"
                // and ".json" added, e.g. label "p" and "My Scene" give "p-My-Scene.json".
                String newLabel = delegate.label + "-" + newName;
                store.renameItem(node, newName, newLabel.replaceAll("\\W+", "-") + ".json");
                store.presetTree.children.clear();
            }
        }

        @Override
        @SneakyThrows
        public final void onRenamed(FileNode<PresetInfo> src, String fileName) {
            // Lombok's SneakyThrows lets checked exceptions from Storage escape although the
            // method declares none. The subfolder fileName of src is added to the tree as a child
            // of src.
            Storage folder = new Storage(src.file).subfolder(fileName);
            FolderNode item = new FolderNode(folder.dir);
            store.presetTree.addChild(src, item);
        }

        @Override
        public final void pasteInto(FileNode<PresetInfo> item) throws IOException {
            PresetManager store = this.store;
            DependencyRepository clipboard = this.host.connection.clipboard;
            ClipboardEntry payload = (ClipboardEntry) clipboard.lookupValue(getFolderKey());
            if (payload == null) {
                return;
            }
            FileNode<PresetInfo> node = payload.entry;
            // A copy keeps the clipboard entry, so it can be pasted again. Only a move clears it
            // further down.
            if (payload.copy) {
                File copied = new File(item.file, node.file.getName());
                if (copied.exists()) {
                    File backupDir = copied.getParentFile();
                    int counter = 0;
                    File file = copied;
                    // append a counter until the name is free
                    do {
                        String relName = copied.getName();
                        // The counter goes between the base name and the extension. If "a.json"
                        // exists it tries "a-0.json", then "a-1.json", up to "a-99.json", and then
                        // fails.
                        file = new File(backupDir, FileUtils.getBaseName(copied) + "-" + counter + relName.substring(relName.lastIndexOf(".")));
                        counter++;
                    } while (file.exists() && counter < 100);
                    if (file.exists()) {
                        throw new IOException(file.getName() + " already exists");
                    }
                    copied = file;
                }
                FileUtils.copyFile(node.file, copied);
                FileNode<PresetInfo> copy = new FileNode<PresetInfo>(copied, node.delegate);
                store.presetTree.addChild(item, copy);
            } else {
                File afile = node.file;
                // A moved preset already in the target folder stays where it is, but the clipboard
                // is still cleared.
                if (!afile.getParentFile().equals(item.file)) {
                    File newFilePath = new File(item.file, afile.getName());
                    // A failed rename throws an IOException with no message and leaves the tree
                    // unchanged.
                    if (afile.renameTo(newFilePath)) {
                        FileNode<PresetInfo> pNode = new FileNode<PresetInfo>(newFilePath, node.delegate);
                        store.presetTree.removeChild(node);
                        store.presetTree.addChild(item, pNode);
                    } else {
                        throw new IOException();
                    }
                }
                // Clearing the payload makes a cut entry pasteable only once.
                clipboard.database = this.getFolderKey();
                clipboard.dao = null;
            }
        }

        /**
         * Clipboard payload pairing a preset node with whether it was copied (true) or cut
         * (false).
         */
        public static final class ClipboardEntry {
            public final FileNode<PresetInfo> entry;
            public final boolean copy;

            public ClipboardEntry(FileNode<PresetInfo> entry, boolean copy) {
                this.entry = entry;
                this.copy = copy;
            }
        }
    }

    public final MixerBase<?> owner;
    public final ScopeBinder scopeBinder;
    public final ChannelScope scope;
    /**
     * When false, matches accepts every row. The constructor turns it off when there are no scope
     * items.
     */
    public boolean filterEnabled = true;

    /**
     * The binder is created and handed to the actions before ChannelScope writes its all-bits
     * initial value, and the listener is added only afterwards. With no scope items, filtering is
     * disabled and the panel is hidden but still added. The title is the actions' type name plus
     * "s".
     */
    public PresetSceneNode(ActivityNavigator nav, MixerBase<?> hostContainer, PresetActions actions) {
        super(nav, actions);
        this.owner = hostContainer;
        AndroidMeterView app = nav.app;
        this.scopeBinder = new ScopeBinder(app.config.storage);
        setTitle(actions.getTypeName().concat("s"));
        actions.binder = this.scopeBinder;
        ArrayList<CopyItem> names = this.createScopeItems();
        scope = new ChannelScope(nav, names, scopeBinder);
        if (names.isEmpty()) {
            filterEnabled = false;
            scope.visible = false;
        }
        addChild(this.scope);
        this.scopeBinder.addListener(this);
    }


    public abstract ArrayList<CopyItem> createScopeItems();

    @Override
    public final void onValueChanged(Object newValue, Object previous) {
        AccountList<PresetInfo> selectionList = this.accountList;
        FilteredList<Holder<FileNode<PresetInfo>>> listSource = selectionList.items;
        if (listSource != null) {
            listSource.refresh();
            selectionList.refreshSelection();
        }
    }

    @Override
    public final void addSideItems(ExpandLayout into, float widthToFill) {
        float x = boundsX;
        float y = boundsY;
        float height = boundsHeight;
        ChannelScope cScope = scope;
        cScope.setBounds(x, y, widthToFill, height);
        cScope.position.x = widthToFill;
        into.add(cScope);
    }

    @Override
    public boolean matches(Holder<FileNode<PresetInfo>> nodeHolder) {
        FileNode<PresetInfo> fileNode = nodeHolder.getValue();
        if (fileNode.isDirectory() || !this.filterEnabled) {
            return true;
        }
        PresetInfo info = fileNode.delegate;
        int scopeValue = scopeBinder.value;
        return (info.scope & scopeValue) != 0;
    }
}
