/*
 * Supplies themes to ThemeBrowser. The listing combines built-in themes, user .css files and older
 * .json themes in one flat folder. Loading turns a .css or legacy file into a stylesheet and
 * applies it on the main thread, then reopens the panel when the theme changed. Rename writes a
 * new .css file and deletes the old one, and share builds a zip archive that a sync context
 * delivers. Folders, extra columns and clipboard operations are not supported.
 */
package blob.presets4;

import blob.headamp.ActionDispatcher;
import blob.common2.CommonUtil;
import blob.battery.DeferredTask;
import blob.devson.DevsonObject;
import blob.file.FileException;
import com.badlogic.gdx.files.FileHandle;
import blob.file.FileUtils;
import blob.host.BackgroundApplier;
import blob.layer.Log2;
import blob.legacytheme.LegacyTheme;
import blob.legacytheme.ThemeFileLoader;
import blob.uihints.AndroidMeterView;
import blob.presets11.EmptyBundleWriter;
import blob.presets11.Message;
import blob.presets11.ModelListener;
import blob.net2.TempFileManager;
import blob.filetree.FileNode;
import blob.filetree.FolderNode;
import blob.palette3.Palette;
import blob.palette3.PanelController;
import blob.popup.SettingsImporter;
import blob.popup.StorageLocationPopup;
import blob.theme2.ThemeRecord;
import blob.callbacks.CallbackAdapter;
import blob.file.VersionInfo;
import blob.timing.RepeatingTimer;
import blob.screen.ActivityNavigator;
import blob.storage2.ArchiveBuilder;
import blob.storage2.Storage;
import blob.notify.MixService;
import blob.css.Stylesheet;
import blob.sync.actions.StashReplyCallback;
import blob.sync.actions.SyncContext;
import blob.table.ColumnSpec;
import blob.util2.StringUtils;
import blob.theme.ThemeColorWriter;
import blob.theme.ThemeStore;
import blob.theme.ThemeZipEntry;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.validate.MaxLengthValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class ThemeSource implements ThemeBrowser.ItemSource<ThemeRecord> {
    public final ThemeFileLoader fileWriter;
    public final ThemeStore themeStore;
    public final Stylesheet themeFolder;
    public final FileNode<ThemeRecord> rootItem;
    public final AndroidMeterView context;
    /**
     * Passed to each BackgroundApplier created in load.
     */
    public boolean autoApply = true;

    public ThemeSource(ThemeFileLoader fileWriter, ThemeStore fileWatchService, Stylesheet fileWatchRunnable, FileNode<ThemeRecord> item, AndroidMeterView context) {
        this.fileWriter = fileWriter;
        themeStore = fileWatchService;
        themeFolder = fileWatchRunnable;
        rootItem = item;
        this.context = context;
    }

    @Override
    public String getTypeName() {
        return "Theme";
    }

    @Override
    public FileNode<ThemeRecord> createItem(FileNode<ThemeRecord> parent, String name) throws IOException {
        // A new theme copies the content of the loaded theme from rootItem and saves it under the
        // given name.
        String content = rootItem.delegate.content;
        return themeStore.saveNewTheme(themeFolder, name, content);
    }

    @Override
    public void save(FileNode<ThemeRecord> item) throws IOException {
        // Saving only ensures that the item has a .css file in the theme folder.
        themeStore.ensureCssExtension(themeFolder, item);
    }

    @Override
    public FileNode<ThemeRecord> getRoot() {
        return rootItem;
    }

    @Override
    public String getKey() {
        // Key under which ThemeBrowser caches the last folder for themes.
        return "t";
    }

    @Override
    public String[] getExtraLabels(ThemeRecord item) {
        // Empty, to match the empty column list from listItems.
        String[] values = {};
        return values;
    }

    @Override
    public void load(FileNode<ThemeRecord> item, ModelListener listener) {
        // The scene node is read before applying, so that the old theme can be compared with the
        // new one below.
        Palette meterView = Widget.scratchVector;
        FileNode previousTheme = meterView.sceneRef;
        try {
            File file = item.file;
            // .css files are parsed and applied directly. Other files are read by fileWriter, and
            // their colors are written onto the document of the first default theme before it is
            // applied.
            if (file.getName().endsWith(".css")) {
                Stylesheet doc = ThemeStore.loadDocument(item);
                new BlockingTask(new BackgroundApplier(context, doc, item, autoApply)).runOnMainThread();
            } else {
                FileNode<ThemeRecord> zero = ThemeStore.defaultThemes().children.get(0);
                Stylesheet doc = ThemeStore.loadDocument(zero);
                LegacyTheme fileWatchInfo = fileWriter.loadTheme(item);
                new ThemeColorWriter().writeTheme(fileWatchInfo, doc);
                new BlockingTask(new BackgroundApplier(context, doc, item, autoApply)).runOnMainThread();
            }
            // The panel is swapped only when a previous theme existed, its file name differs from
            // the new one and the current state is finished.
            if (previousTheme != null && !item.file.getName().equals(previousTheme.file.getName()) && meterView.state.isFinished()) {
                // reopen the panel for the newly loaded theme
                meterView.state.stop();
                PanelController controller = new PanelController(item, this);
                meterView.state = controller;
                FileNode node = controller.sceneRef;
                File nodeFile = node.file;
                // The repeating timer is started only for nodes that are not flagged selected.
                if (!node.selected) {
                    VersionInfo handle = new VersionInfo(nodeFile);
                    RepeatingTimer task = controller.canvas;
                    task.callback = new CallbackAdapter(12, controller, handle);
                    task.start();
                }
            }
            // Success is reported through onCancel; an IOException goes to onError with its
            // message.
            listener.onCancel();
        } catch (IOException e) {
            listener.onError(new Message(e.getMessage()));
        }
    }

    @Override
    public void onRenamed(FileNode<ThemeRecord> item, String name) {
    }

    @Override
    public void rename(FileNode<ThemeRecord> item, String name) throws IOException {
        // Nodes without a file are only logged and left unchanged.
        if (item.file != null) {
            ThemeStore themeRepository = themeStore;
            Storage root = (Storage) themeRepository.rootDir;
            // The target is the slugified name plus .css in the theme root, and an existing target
            // stops the rename with a FileException.
            String fileName = StringUtils.slugify(name) + ".css";
            File targetFile = root.file(fileName);
            if (targetFile.exists()) {
                throw new FileException("Item which such name does already exist");
            } else {
                Stylesheet doc = ThemeStore.loadDocument(item);
                ThemeRecord oldTheme = item.delegate;
                // The timestamp and content are kept; only the name changes.
                ThemeRecord themeRecord = new ThemeRecord(name, oldTheme.timestamp, oldTheme.content);
                FileNode<ThemeRecord> updatedItem = new FileNode<ThemeRecord>(targetFile, themeRecord);
                themeRepository.writeTheme(doc, updatedItem);
                // The old file is deleted only after the new one has been written. If the delete
                // fails, it is only logged, so both files may remain.
                boolean rowLength = item.file.delete();
                if (!rowLength) {
                    Log2.warn("Could not rename file");
                }
            }
        } else {
            Log2.warn("Can't rename");
        }
    }

    @Override
    public MaxLengthValidator getThumbnailSize() {
        // Caps names entered in browser dialogs at 150.
        return new MaxLengthValidator(150);
    }

    @Override
    public void delete(FileNode<ThemeRecord> item) {
        // Folders are deleted with all their contents; a failed file delete is only logged.
        if (item.isDirectory()) {
            FileUtils.deleteRecursively(item.file);
        } else {
            boolean vectorLength = item.file.delete();
            if (!vectorLength) {
                Log2.warn("Could not delete file");
            }
        }
    }

    @Override
    public void share(final ActivityNavigator context, final FileNode<ThemeRecord> item) {
        // The export popup asks this source for the archive file and then for its delivery.
        StorageLocationPopup exportDialog = new StorageLocationPopup(context, "Share Theme", new StorageLocationPopup.FileSource() {
            @Override
            public final File createFile() throws IOException {
                TempFileManager tempFileManager = ThemeSource.this.context.config.tempFiles;
                String fileName = StringUtils.slugify(item.getName()) + SettingsImporter.archiveExtension;
                File themeFile = tempFileManager.getTempFile(fileName);
                ThemeStore themeRepository = themeStore;
                // Only nodes not flagged selected are shared; for the others a warning is logged
                // and null is returned.
                if (!item.selected) {
                    DevsonObject json = new DevsonObject();
                    themeRepository.writeMeta(item.delegate, json);
                    InputStream cssFile2;
                    if (item.selected && !item.file.exists()) {
                        cssFile2 = CommonUtil.environment.openAsset("themes/" + item.file.getName());
                    } else {
                        cssFile2 = new FileInputStream(item.file);
                    }
                    // Try-with-resources closes the stream after the css text has been read into
                    // the metadata JSON.
                    try (InputStream cssFile = cssFile2) {
                        String content = FileUtils.readStream(cssFile);
                        json.putString("css", content);
                    }
                    // The archive holds theme.json, with the metadata and css, and
                    // theme_meta_info.json from an EmptyBundleWriter.
                    ArchiveBuilder builder = new ArchiveBuilder();
                    ThemeZipEntry jsonEntry = new ThemeZipEntry(json);
                    builder.addEntry(jsonEntry, "theme.json");
                    EmptyBundleWriter infoEntry = new EmptyBundleWriter();
                    builder.addEntry(infoEntry, "theme_meta_info.json");
                    builder.writeZip(new FileOutputStream(themeFile));
                    return themeFile;
                } else {
                    Log2.warn("Internal themes can't be shared");
                    return null;
                }
            }

            @Override
            public final void deliver(final File file, final StorageLocationPopup.TempFileCleaner cleaner) {
                MixService model = ThemeSource.this.context.config;
                SyncContext syncContext = new SyncContext(context, model);

                // Delivery submits an ActionHandler with code 4 for the file and passes the
                // cleaner to the reply callback.
                syncContext.factory.submit(new blob.layers.ActionHandler(4, syncContext, file), new StashReplyCallback(syncContext, cleaner));
            }
        });
        exportDialog.removeFromParent();
    }

    @Override
    public boolean isContainer2() {
        // False, so the browser hides its Folder entry.
        return false;
    }

    /**
     * Paste, cut and copy do nothing for themes.
     */
    @Override
    public void pasteInto(FileNode<ThemeRecord> current) {
    }

    @Override
    public void cut(FileNode<ThemeRecord> item) {
    }

    @Override
    public void copy(FileNode<ThemeRecord> item) {
    }

    @Override
    public int getListMode() {
        return 2;
    }

    @Override
    public FolderNode<ThemeRecord> listFiles() {
        ThemeStore themeRepository = this.themeStore;
        FolderNode<ThemeRecord> root = themeRepository.scanFolder(((Storage) themeRepository.rootDir).dir, ".css", false);
        // A new folder over the same directory, so that the children can be merged in a fixed
        // order.
        FolderNode<ThemeRecord> finalRoot = new FolderNode<ThemeRecord>(root.file);
        // built-in themes first, then user css themes, then legacy json themes
        FolderNode<ThemeRecord> defaultThemes = ThemeStore.defaultThemes();
        finalRoot.children.addAll(defaultThemes.children);
        finalRoot.children.addAll(root.children);

        ThemeFileLoader themeBuilder = this.fileWriter;

        Storage rootDir = (Storage) themeBuilder.rootDir;
        FolderNode<ThemeRecord> oldRoot = themeBuilder.scanFolder(rootDir.dir, ".json", false);
        finalRoot.children.addAll(oldRoot.children);
        return finalRoot;
    }

    @Override
    public ArrayList<ColumnSpec> listItems() {
        // No extra columns, so the table has Name and Modified and fixedCount is 0.
        return new ArrayList<ColumnSpec>();
    }
}
