/*
 * Loads user images from the storage's images directory into reference-counted textures keyed by
 * file name. loadFile serves a cached entry at once, or it queues a LoadJob built from a
 * FileLoader, a MixTask and a ValueSetter. onRelease, reached when an entry is unloaded or
 * deleted, drops the entry from the map and frees it. The map is guarded by this object's monitor,
 * while texture disposal happens outside it. listImages and deleteImage work on the image files
 * themselves.
 */
package blob.textures;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import blob.cache.Loader;
import blob.core.LoadJob;
import blob.net2.TempFileManager;
import blob.file.AllFileFilter;
import blob.file.SuffixFileFilter;
import blob.fxpanel.ObjectFactory;
import blob.layout2.ActionTask;
import blob.lang.LoadCallback;
import blob.lang.LoaderPool;
import blob.effects10.MixTask;
import blob.storage2.Storage;
import blob.storage2.StorageException;
import blob.timing2.BlockingTask;
import blob.util2.Action;
import blob.yx.ImageActor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ImageCache implements RefCountedEntry.ReleaseListener<FileEntry> {
    public final TempFileManager fileSystem;
    public final LoaderPool atlasLoader;

    /**
     * Maps file names to live entries; every access to it in this class holds this object's lock.
     */
    public final HashMap<String, FileEntry> loaded = new HashMap<>();

    public ImageCache(TempFileManager ss, Loader loader) {
        this.fileSystem = ss;
        this.atlasLoader = new LoaderPool(loader);
    }

    /**
     * Frees every cached texture, whatever its reference count, and empties the map.
     */
    public final void dispose() {
        synchronized (this) {
            HashMap<String, FileEntry> localLoaded = this.loaded;
            Iterator<FileEntry> it = localLoaded.values().iterator();
            while (it.hasNext()) {
                FileEntry entry = it.next();
                entry.dispose();
            }
            localLoaded.clear();
        }
    }

    /**
     * The map entry is removed first, under the lock, so any later lookup in loadFile misses it
     * rather than getting the texture that is disposed next.
     */
    @Override
    public final void onRelease(FileEntry renderable) {
        FileEntry entry = renderable;
        synchronized (this) {
            loaded.remove(entry.name);
        }
        entry.dispose();
    }

    public final boolean loadFile(String name, ImageActor actor) {
        // An empty name is rejected. A leading "!", as in the names listImages pairs with each
        // file, is dropped so the rest is the file name and cache key.
        if (name.isEmpty()) return false;
        if (name.startsWith("!")) name = name.substring(1);
        File directory;
        try {
            // lets the catch below accept a StorageException that the storage does not declare
            if (false) {
                throw (StorageException) null;
            }
            // A StorageException from the storage check or lookup makes the whole call return
            // false.
            Storage localSt = (Storage) fileSystem.storage;
            TempFileManager.checkStorage(localSt);
            directory = localSt.file("images");
        } catch (StorageException e) {
            return false;
        }
        File file = new File(directory, name);
        // A missing path or a directory both give false before any cache work is done.
        if (!file.exists() || !file.isFile()) return false;
        FileEntry entry;
        synchronized (this) {
            entry = this.loaded.get(name);
        }
        // On a cache miss the job is handed to the pool's executor and the method returns without
        // waiting, so true means the load was queued, not that the image is showing.
        if (entry == null) {
            LoaderPool loader = this.atlasLoader;
            FileLoader loadCb = new FileLoader(file);
            ValueSetter setter = new ValueSetter(this, actor);
            MixTask task = new MixTask(this, name, actor, 3);
            loader.executor.execute(new LoadJob(loader, loadCb, task, setter, 2));
            return true;
        }
        // On a cache hit, the actor's use counts as one more reference, and the region spans the
        // whole texture, e.g. 0,0 to 640×480 for a 640×480 image.
        entry.addRef(1);
        TextureAtlas.AtlasRegion region = new TextureAtlas.AtlasRegion(entry, 0, 0, entry.getTextureData().getWidth(), entry.getTextureData().getHeight());
        actor.applyFrameSize(region);
        actor.showImage(region);
        return true;
    }

    /**
     * Lists the image files in the images directory, pairing each file name with that name behind
     * a "!" prefix, the form loadFile accepts. Storage failures reach the caller as
     * StorageException, and a missing directory gives an empty list.
     */
    public final ArrayList<blob.files.FileEntry> listImages() throws StorageException {
        ArrayList<blob.files.FileEntry> list = new ArrayList<>();
        Storage localSt = (Storage) fileSystem.storage;
        TempFileManager.checkStorage(localSt);
        File root = localSt.file("images");
        if (root.exists()) {
            // One filter object receives a suffix filter for each of the four extensions, all
            // given in lower case.
            AllFileFilter allFileFilter = new AllFileFilter.AnyFileFilter();
            for (String str : new String[]{".jpg", ".jpeg", ".png", ".bmp"}) {
                SuffixFileFilter suffixFilter = new SuffixFileFilter(str);
                allFileFilter.filters.add(suffixFilter);
            }
            File[] files = root.listFiles(allFileFilter);
            // listFiles returns null when the path is not a directory or cannot be read, and that
            // case also yields an empty list.
            if (files != null) {
                for (File file : files) {
                    list.add(new blob.files.FileEntry(file.getName(), ObjectFactory.concat("!", file.getName()), false));
                }
            }
        }
        return list;
    }

    /**
     * Only entries not marked built in are handled. Any cached texture under the label is released
     * at once, whatever references remain, and then the file is deleted.
     */
    public final void deleteImage(blob.files.FileEntry fxChain) throws IOException {
        if (!fxChain.builtIn) {
            synchronized (this) {
                FileEntry data1 = this.loaded.get(fxChain.label);
                if (data1 != null) {
                    this.onRelease(data1);
                }
            }
            Storage localSt = (Storage) fileSystem.storage;
            TempFileManager.checkStorage(localSt);
            File directory = localSt.file("images");
            File file = new File(directory, fxChain.label);
            // A file that is already gone is not an error; only a failed delete throws.
            if (file.exists() && !file.delete()) {
                throw new IOException();
            }
        }
    }

    /**
     * Supplies the file to the loader pool. When the pool calls release, it decodes the file into
     * a Pixmap on the calling thread and passes the pixels and the callback to an ActionTask run
     * through BlockingTask.runOnMainThread.
     */
    public final class FileLoader implements LoaderPool.Provider<FileEntry> {
        public final File file;
        public final ImageCache cache = ImageCache.this;

        public FileLoader(File file) {
            this.file = file;
        }

        @Override
        public final Object get() {
            return this.file;
        }

        @Override
        public final void release(LoadCallback callback) {
            String path = this.file.getAbsolutePath();
            // A null format and no mipmaps keep the pixel format the file decodes to.
            TextureData data = TextureData.Factory.loadFromFile(new FileHandle(path), null, false);
            data.prepare();
            Pixmap pixmap = data.consumePixmap();
            new BlockingTask(new ActionTask(this, pixmap, callback, 2)).runOnMainThread();
        }
    }

    /**
     * Shows a freshly loaded image on the actor that asked for it, as a cache hit in loadFile
     * does: one more reference, and a region spanning the whole texture.
     */
    public static final class ValueSetter implements Action.Consumer2<Object> {
        public final ImageCache cache;
        public final ImageActor actor;

        public ValueSetter(ImageCache cache, ImageActor actor) {
            this.cache = cache;
            this.actor = actor;
        }

        @Override
        public final void accept(Object value) {
            // A failed load hands on null and leaves the actor as it is.
            if (value == null) return;
            FileEntry entry = (FileEntry) value;
            entry.addRef(1);
            TextureAtlas.AtlasRegion region = new TextureAtlas.AtlasRegion(entry, 0, 0, entry.getTextureData().getWidth(), entry.getTextureData().getHeight());
            actor.applyFrameSize(region);
            actor.showImage(region);
        }
    }
}
