/*
 * Loads, scans, imports and renames item files stored as Devson documents whose "meta" object
 * holds name, type and lastModified, and also works out channel offsets for buses. Each
 * constructor fills the three Object fields with different types, and the methods cast them to the
 * type they need: store is a Devson for the file methods, an EffectBase for getOffsetFor, or a
 * session object; rootDir is a Storage, a bus list or an ActivityNavigator. A method used on an
 * instance whose constructor set another type fails with ClassCastException or
 * NullPointerException. Subclasses supply createItem, which turns a read meta object into
 * Metadata; buildMeta writes the same three keys that loadItem reads.
 */
package blob.filelibrary;

import blob.channel11.EqDefaults;
import blob.dca.DcaStore;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.effects.quad.EffectBase;
import blob.file.FileException;
import blob.filetree.FileNode;
import blob.filetree.FolderNode;
import blob.filter.FilteredSerializer;
import blob.e4.CommaSeparator;
import blob.layer.Log2;
import blob.settings7.FieldNameSource;
import blob.settings7.Metadata;
import blob.mixer20.Bus;
import blob.orientation.ScreenCallback;
import blob.screen.ActivityNavigator;
import blob.storage2.Storage;
import blob.ui3.Widget;
import blob.notify.MixService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class FileLibrary implements ScreenCallback {
    /**
     * Depending on the constructor, settings is a list, a DcaStore, the field-name settings or
     * null; rootDir and store vary the same way.
     */
    public final Object settings;
    public final Object rootDir;
    public final Object store;

    /**
     * Returns the flat channel position of index within serecher by adding up the channel counts
     * of every bus ahead of it in queue; index is doubled first when serecher is stereo. Buses are
     * matched by identity. Example: queue [A with 2 channels, B with 1, stereo C], C and index 1
     * gives 2 + 1 + 2 = 5. If serecher is not in queue, the index alone is returned, still doubled
     * for a stereo bus.
     */
    public static int offsetOf(Bus serecher, int index, ArrayList<Bus> queue) {
        if (serecher.stereo) index *= 2;
        int offset = 0;
        Iterator<Bus> iterator = queue.iterator();
        while (iterator.hasNext()) {
            Bus bus = iterator.next();
            if (bus == serecher) {
                return offset + index;
            }
            offset += bus.getChannelCount();
        }
        return index;
    }

    public void refresh() { }

    public String getExtension() { return ""; }

    /**
     * Replaces obj's "meta" entry with the three keys that buildMeta writes.
     */
    public void writeMeta(Metadata meta, DevsonObject obj) {
        obj.putObject(buildMeta(meta), "meta");
    }

    /**
     * The default builds no item, so loadItem, loadFile, importFile and scanFolder all give null
     * Metadata unless a subclass overrides this. renameItem calls setName on the result, so it
     * needs a non-null one.
     */
    public Metadata createItem(String str, long j, String str2, DevsonObject obj, DevsonObject jsonObject) { return null; }

    /**
     * The file argument is not read here. A missing name becomes "-" and a missing type null; a
     * document with no "meta" object is logged and gives null.
     */
    public Metadata loadItem(DevsonObject json, File file) {
        DevsonObject meta = json.getObject("meta");
        if (meta != null) {
            long timestamp = meta.getLong("lastModified");
            return createItem(
                    meta.getString("name", "-"),
                    timestamp,
                    meta.getString("type", null),
                    json,
                    meta);
        }
        Log2.warn("Meta missing");
        return null;
    }

    public int getOffsetFor(int position, Bus bus) {
        ArrayList<Bus> list;
        // store must be an EffectBase and rootDir a bus list, as the EffectBase constructor sets
        // them.
        EffectBase crossfader = (EffectBase) store;
        // Bus id 2 is offset only across the store's mono and stereo FX send buses; every other bus
        // uses the list held in rootDir.
        if (bus.id == 2) {
            list = new ArrayList<Bus>();
            list.add(crossfader.fxSendBus);
            list.add(crossfader.stFxSend);
        } else {
            list = (ArrayList<Bus>) rootDir;
        }
        return offsetOf(bus, position, list);
    }

    public ArrayList<Bus> getChildren(Bus bus) {
        // The bus argument is ignored; every bus gets the same list held in rootDir.
        return (ArrayList<Bus>) rootDir;
    }

    /**
     * Builds a tree of dir. When recurse is true, subdirectories become nested folders; entries
     * whose names end with ext become file nodes whose delegate is the Metadata from loadFile. A
     * null listing, for a path that is not a directory or cannot be read, gives an empty folder.
     */
    public FolderNode scanFolder(File dir, String ext, boolean recurse) {
        FolderNode folder = new FolderNode(dir);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File current : files) {
                ArrayList elements;

                boolean readStream = current.isDirectory();

                elements = folder.children;
                // With recurse false, directories are not skipped; they fall through to the name
                // test below just as files do.
                if (readStream && recurse) {
                    elements.add(scanFolder(current, ext, true));
                    continue;
                }

                if (current.getName().endsWith(ext)) {
                    // A file that cannot be read is left out of the tree, while one read without
                    // meta still gets a node, with a null delegate.
                    try {
                        FileNode outg = new FileNode(current);
                        outg.delegate = loadFile(current);
                        elements.add(outg);
                    } catch (IOException e) { /* ignore */ }
                }
            }
        }

        return folder;
    }

    /**
     * Moves source into the rootDir storage under a name built from timestamp, then loads it, so
     * on success source is gone from its old path. Returns null, with a log entry, when an older
     * file of that name cannot be removed or the move fails.
     */
    public Metadata importFile(File source, long timestamp) throws FileNotFoundException {
        // Each run of non-word characters collapses into one dash: timestamp -5 gives "import--5",
        // which becomes "import-5".
        String name = ("import-" + timestamp).replaceAll("\\W+", "-");
        File file = ((Storage) rootDir).file(EqDefaults.builderOf(name).append(getExtension()).toString());
        // An earlier import with the same name is removed first; if that removal fails, the import
        // stops.
        if (file.exists() && !file.delete()) {
            Log2.warn("Could not delete old file");
            return null;
        }
        if (!source.renameTo(file)) {
            Log2.warn("Could not import file - move failed");
            return null;
        }
        return loadFile(file);
    }

    public Metadata loadFile(File file) throws FileNotFoundException {
        // Reads with the shared store Devson, so under the Storage constructor its serializer and
        // parser apply.
        return loadItem(((Devson) store).readFile(file), file);
    }

    /**
     * Renames a folder or an item file within its parent directory and returns the new node, or
     * null (logged) when the rename fails. A folder keeps its child node objects. An item file is
     * rewritten rather than moved: displayName goes into its meta, the document is written under
     * name, and then the old file is deleted. An existing target file throws FileException,
     * whereas an existing folder is only logged and null is returned.
     */
    @SuppressWarnings("unchecked")
    public FileNode renameItem(FileNode node, String displayName, String name) throws FileException, FileNotFoundException {
        boolean isDir = node.isDirectory();
        File oldFile = node.file;
        if (isDir) {
            File newFolder = new File(oldFile.getParentFile(), name);
            if (newFolder.exists()) {
                Log2.warn("Folder already exists");
            } else if (oldFile.renameTo(newFolder)) {
                FolderNode folder = new FolderNode(newFolder);
                folder.children.addAll(node.getChildren());
                return folder;
            } else {
                Log2.warn("Could not rename folder");
            }
        } else {
            File dstFile = new File(oldFile.getParentFile(), name);
            if (dstFile.exists()) throw new FileException("Item which such name does already exist");
            DevsonObject devsonObj = new Devson().readFile(oldFile);
            // A file without meta gets one holding only its modification time, so loadItem does
            // not return null; its name reads as "-" until displayName is set below.
            if (devsonObj.getObject("meta") == null) {
                DevsonObject fresh = new DevsonObject();
                fresh.putLong("lastModified", oldFile.lastModified());
                devsonObj.putObject(fresh, "meta");
            }
            Metadata meta = loadItem(devsonObj, oldFile);
            // displayName is written into meta; name is the new file name on disk.
            meta.setName(displayName);

            DevsonObject metaObject = buildMeta(meta);
            devsonObj.putObject(metaObject, "meta");

            Devson parser = (Devson) this.store;
            // The new file is written before the old one is deleted; if the delete fails, the new
            // file stays on disk and null is returned.
            parser.writeFile(devsonObj, dstFile);
            if (oldFile.delete()) {
                FileNode newNode = new FileNode(dstFile);
                // Timestamp and label come from the node's existing delegate when it has one, not
                // from the file just read.
                Metadata source = node.delegate != null ? node.delegate : meta;
                newNode.delegate = createItem(
                        displayName,
                        source.getTimestamp(),
                        source.getLabel(),
                        devsonObj,
                        metaObject);
                return newNode;
            } else {
                Log2.warn("Could not rename file");
            }
        }

        return null;
    }

    /** Library subclasses that are no menu handle no UI events. */
    public boolean handleEvent(int i, Widget view) { return false; }

    /**
     * Stores the label under "type" next to name and lastModified, the keys loadItem reads back,
     * so writing and then reading keeps all three.
     */
    public DevsonObject buildMeta(Metadata metadata) {
        DevsonObject out = new DevsonObject();
        out.putLong("lastModified", metadata.getTimestamp());
        out.putString("name", metadata.getName());
        out.putString("type", metadata.getLabel());
        return out;
    }

    /**
     * Bus-offset setup: store is the EffectBase whose send buses getOffsetFor uses, and rootDir
     * starts as an empty bus list.
     */
    public FileLibrary(EffectBase root) {
        rootDir = new ArrayList();
        settings = new ArrayList();
        store = root;
    }

    /**
     * Navigator setup used by MixerMenu: rootDir is the navigator, settings a DcaStore built from
     * it, and store the current session of its MixService, which MixerMenu reads as a MixerBase.
     */
    public FileLibrary(ActivityNavigator log) {
        rootDir = log;
        settings = new DcaStore(log);
        store = ((MixService)((DcaStore)settings).items).currentSession;
    }

    /**
     * File-only setup: store is a plain Devson, while rootDir and settings stay null, so
     * importFile cannot be used on such an instance.
     */
    public FileLibrary() {
        store = new Devson();
        rootDir = null;
        settings = null;
    }

    /**
     * Storage setup: items live in the named subfolder of parent. The Devson store gets a
     * serializer that selects only the field names from settings, and a CommaSeparator parser.
     */
    public FileLibrary(Storage parent, String name, FieldNameSource.DefaultFieldNames settings) throws IOException {
        super();
        store = new Devson();
        rootDir = parent.subfolder(name);
        this.settings = settings;
        FilteredSerializer serializer = new FilteredSerializer();
        for (String field : settings.getFieldNames()) {
            serializer.selected.add(field);
        }
        Devson devson = ((Devson) store);
        devson.registry = serializer;
        devson.parser = new CommaSeparator();
    }
}
