package blob.textures;

import blob.layer.k;
import blob.layer.z;
import blob.queue.ActionCallback;
import blob.cache.Loader;
import blob.callbacks.CallbackDispatcher;
import blob.core.LoadJob;
import blob.util2.Action;
import blob.lang.IndexedName;
import blob.lang.LoadCallback;
import blob.lang.LoadedFont;
import blob.lang.LoaderPool;
import blob.presetgrid.ItemList;
import blob.amm2.MainThreadTask;
import blob.timing2.BlockingTask;
import blob.e4.Pair2;
import blob.yx.ImageActor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * Atlas pages are in one of two states: a PlaceholderTexture (not loaded) or an AtlasEntry (loaded
 * and reference counted). onRelease turns an entry back into a placeholder.
 */
public final class SkinAtlas extends k implements RefCountedEntry.ReleaseListener<AtlasEntry> {
    public final ItemList loadedNames;
    public final HashMap<IndexedName, blob.a1.b> entries;
    public final FontConfig fontConfig;
    public final Loader renderer;
    public final LoaderPool loadQueue;

    /**
     * Prebuilds a font for every spec in the config. The faces go into config.faces so
     * TextureManager.dispose frees them. The keys go into loadedNames, and since getRegion scans
     * that list linearly, their order does not matter.
     */
    public SkinAtlas(k.c source, FontConfig config, Loader renderer) {
        super(source);
        this.loadedNames = new ItemList(1);
        this.entries = new HashMap<>();
        this.fontConfig = config;
        this.renderer = renderer;
        this.loadQueue = new LoaderPool(renderer);
        HashMap<IndexedName, blob.a1.b> localEntries = new HashMap<>();
        blob.y0.a localFontDir = config.fontDirectory();
        IndexedName[] localSpecs = config.specs;
        for (IndexedName localSpec : localSpecs) {
            Pair2<com.badlogic.gdx.graphics.g2d.freetype.a, com.badlogic.gdx.graphics.g2d.freetype.a.b> loaded =
                    config.loadFace(localFontDir, localSpec);
            com.badlogic.gdx.graphics.g2d.freetype.a generator = loaded.first;
            config.faces.add(generator);
            localEntries.put(localSpec, generator.k(loaded.second));
        }
        this.entries.putAll(localEntries);
        Set entriesSet = localEntries.keySet();
        ArrayList list = this.loadedNames.items;
        list.addAll(entriesSet);
    }

    /**
     * Drops one reference from a LoadedFont and ignores any other font type.
     */
    public static void release(blob.a1.b paint) {
        if (paint instanceof LoadedFont) {
            LoadedFont ref = (LoadedFont) paint;
            ref.addRef(-1);
            if (ref.refCount <= 0) {
                ref.lastUsed = System.nanoTime();
                int overReleased = ref.refCount;
                if (overReleased < 0) ref.addRef(overReleased * -1);
            }
        }
    }

    @Override
    public final void a() {
        HashMap<IndexedName, blob.a1.b> localEntries = this.entries;
        for (blob.a1.b localValue : localEntries.values()) {
            localValue.a();
        }
        localEntries.clear();
        blob.k1.p textures = this.a_4;
        blob.k1.p.a iterator = textures.iterator();
        while (iterator.hasNext()) {
            blob.z0.i texture = (blob.z0.i) iterator.next();
            if (!(texture instanceof PlaceholderTexture)) texture.a();
        }
        int localCapacity = blob.k1.p.i(textures.c_3, 0);
        Object[] localB = textures.b;
        if (localB.length <= localCapacity) {
            if (textures.a == 0) return;
            textures.a = 0;
            Arrays.fill(localB, null);
        } else {
            textures.a = 0;
            textures.h(localCapacity);
        }
    }

    @Override
    public final void onRelease(AtlasEntry renderable) {
        AtlasEntry b2 = renderable;
        PlaceholderTexture tex = new PlaceholderTexture(b2.texture);
        blob.k1.p<blob.z0.i> g = this.a_4;
        g.g(b2);
        g.a(tex);

        for (int i = 0; i < this.b_3.b; i++) {
            z bb = (k.a) this.b_3.get(i);
            if (bb.a_4 == renderable)
                bb.a_4 = tex;
        }
        b2.a(); // disposed only after the placeholder is in place
    }

    /**
     * If the name is unknown, the callback never runs. An unloaded page is loaded and the call
     * waits for it. A loaded page gains one reference and is delivered at once.
     */
    public final void requestRegion(String name, LoadListener callback) {
        CallbackWrapper wrapper = new CallbackWrapper(callback);
        k.a region = this.k(name);
        if (region == null) return;

        blob.z0.i existing = region.a_4;
        if (existing instanceof PlaceholderTexture) {
            PlaceholderTexture tex = (PlaceholderTexture) existing;
            loadUnloadedRegion(tex, region, new CallbackDispatcher(1, wrapper, region));
        } else {
            if (existing instanceof AtlasEntry) {
                AtlasEntry entry = (AtlasEntry) existing;
                entry.addRef(1);
            }
            wrapper.deliver(region);
        }
    }

    /**
     * Returns false only for an unknown name. For an unloaded page it queues an asynchronous load
     * and returns true before the image is shown.
     */
    public final boolean fetchRegion(String name, ImageActor actor) {
        synchronized (this) {
            k.a region = k(name);
            if (region != null) {
                // The frame size comes from the region itself, so it is applied even before the
                // page is loaded.
                actor.applyFrameSize(region);
                blob.z0.i renderable = region.a_4;
                if (renderable instanceof PlaceholderTexture) {
                    PlaceholderTexture placeholderTexture = (PlaceholderTexture) renderable;
                    LoaderPool loadQueue2 = this.loadQueue;
                    ReloadTask reloadTask = new ReloadTask(region, placeholderTexture);
                    ActionCallback actionCallback = new ActionCallback(2, actor, region);
                    MainThreadTask mainThreadTask = new MainThreadTask(this, name, actor, 2);
                    loadQueue2.executor.execute(new LoadJob(loadQueue2, reloadTask, mainThreadTask, actionCallback, 2));
                    return true;
                } else if (renderable instanceof AtlasEntry) {
                    AtlasEntry entry = (AtlasEntry) renderable;
                    entry.addRef(1);
                }
                actor.showImage(region);
                return true;
            }
        }
        return false;
    }

    public final ArrayList<SkinDisplayModel> listWingChannels() {
        ArrayList<SkinDisplayModel> list = new ArrayList<>();
        for (k.a region : b_3) {
            if (region.h.startsWith("wing_ch_"))
                list.add(new SkinDisplayModel("", region.h, true));
        }
        return list;
    }

    /**
     * Decodes the page file on the calling thread, then waits for LoadTask to install it. LoadTask
     * rechecks the page state under the atlas lock.
     */
    public final void loadUnloadedRegion(PlaceholderTexture placeholderTexture, k.a region, Action.Consumer2<AtlasEntry> callback) {
        k.c.b unit2 = placeholderTexture.info;
        blob.z0.k fileLoader = blob.z0.k.a.a(unit2.a, unit2.f, unit2.e);
        fileLoader.d();
        blob.z0.g pixmap = fileLoader.f();
        new BlockingTask(new LoadTask(this, region, callback, pixmap, unit2, placeholderTexture)).runAndWait();
    }

    public interface LoadListener {
        void onLoaded(blob.a1.j sprite);
    }

    /**
     * This is the loader-pool provider for an unloaded page. release performs the actual load.
     */
    public final class ReloadTask implements LoaderPool.Provider<AtlasEntry> {
        public final k.a region;
        public final PlaceholderTexture placeholder;

        public ReloadTask(k.a region, PlaceholderTexture placeholder) {
            this.region = region;
            this.placeholder = placeholder;
        }

        @Override
        public final Object get() {
            return this.placeholder.info;
        }

        @Override
        public final void release(LoadCallback callback) {
            PlaceholderTexture placeholder2 = this.placeholder;
            k.a region2 = this.region;
            SkinAtlas.this.loadUnloadedRegion(placeholder2, region2, callback);
        }
    }
}
