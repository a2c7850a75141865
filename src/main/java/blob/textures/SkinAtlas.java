/*
 * A texture atlas whose pages start as placeholders and are loaded when a region on them is first
 * asked for, plus a cache of bitmap fonts keyed by size spec. requestRegion loads a missing page
 * on the calling thread and delivers a sprite through CallbackWrapper. fetchRegion instead queues
 * the load on its loader pool and passes the actor to the job. LoadTask swaps a placeholder for a
 * counted AtlasEntry, and onRelease swaps it back when the entry is unloaded. The atlas's monitor
 * guards the swaps in LoadTask and fetchRegion and the font tables TextureManager.getRegion uses.
 */
package blob.textures;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectSet;
import blob.queue.ActionCallback;
import blob.cache.Loader;
import blob.superrack.CallbackDispatcher;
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

public final class SkinAtlas extends TextureAtlas implements RefCountedEntry.ReleaseListener<AtlasEntry> {
    /**
     * Font keys in the order they were added; TextureManager.getRegion searches this list and adds
     * to it.
     */
    public final ItemList loadedNames;
    /**
     * Fonts by key. The ones built in the constructor come straight from generateFont; getRegion
     * later adds LoadedFont instances.
     */
    public final HashMap<IndexedName, BitmapFont> entries;
    public final FontConfig fontConfig;
    public final Loader renderer;
    public final LoaderPool loadQueue;

    public SkinAtlas(TextureAtlas.TextureAtlasData source, FontConfig config, Loader renderer) {
        super(source);
        this.loadedNames = new ItemList(1);
        this.entries = new HashMap<>();
        this.fontConfig = config;
        this.renderer = renderer;
        this.loadQueue = new LoaderPool(renderer);
        HashMap<IndexedName, BitmapFont> localEntries = new HashMap<>();
        FileHandle localFontDir = config.fontDirectory();
        IndexedName[] localSpecs = config.specs;
        // Every spec in the config is generated up front, and its generator goes into config.faces
        // so it stays alive for incremental glyphs and is disposed with the rest.
        for (IndexedName localSpec : localSpecs) {
            Pair2<FreeTypeFontGenerator, FreeTypeFontGenerator.FreeTypeFontParameter> loaded =
                    config.loadFace(localFontDir, localSpec);
            FreeTypeFontGenerator generator = loaded.first;
            config.faces.add(generator);
            localEntries.put(localSpec, generator.generateFont(loaded.second));
        }
        this.entries.putAll(localEntries);
        // The same key objects go into the name list, so getRegion looks up the map with the exact
        // instance stored there.
        Set entriesSet = localEntries.keySet();
        ArrayList list = this.loadedNames.items;
        list.addAll(entriesSet);
    }

    /**
     * Drops one reference from a counted font and stamps when it went idle; a plain BitmapFont is
     * left alone. If the count went below zero, the overshoot is added back, e.g. a count of -1
     * gets addRef(1) and ends at zero.
     */
    public static void release(BitmapFont paint) {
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

    /**
     * Disposes every font and every loaded page, skips placeholders, and then clears the texture
     * set.
     */
    @Override
    public final void dispose() {
        HashMap<IndexedName, BitmapFont> localEntries = this.entries;
        for (BitmapFont localValue : localEntries.values()) {
            localValue.dispose();
        }
        localEntries.clear();
        ObjectSet<Texture> textures = this.getTextures();
        ObjectSet.ObjectSetIterator<Texture> iterator = textures.iterator();
        while (iterator.hasNext()) {
            Texture texture = iterator.next();
            if (!(texture instanceof PlaceholderTexture)) texture.dispose();
        }
        textures.clear(0);
    }

    /**
     * Reached through AtlasEntry.unload. It builds a fresh placeholder from the entry's page and
     * points every region on that page at it, so a later request loads the page again.
     */
    @Override
    public final void onRelease(AtlasEntry renderable) {
        PlaceholderTexture tex = new PlaceholderTexture(renderable.texture);
        ObjectSet<Texture> g = this.getTextures();
        g.remove(renderable);
        g.add(tex);

        for (int i = 0; i < this.getRegions().size; i++) {
            TextureRegion bb = this.getRegions().get(i);
            if (bb.getTexture() == renderable)
                bb.setTexture(tex);
        }
        renderable.dispose(); // disposed only after the placeholder is in place
    }

    /**
     * Loads a region's page synchronously if needed and passes a new sprite to the listener. An
     * unknown name returns without ever calling the listener.
     */
    public final void requestRegion(String name, LoadListener callback) {
        CallbackWrapper wrapper = new CallbackWrapper(callback);
        TextureAtlas.AtlasRegion region = this.findRegion(name);
        if (region == null) return;

        Texture existing = region.getTexture();
        // For an unloaded page, decoding happens on this thread in loadUnloadedRegion, and the
        // dispatcher receives the resulting entry.
        if (existing instanceof PlaceholderTexture) {
            PlaceholderTexture tex = (PlaceholderTexture) existing;
            loadUnloadedRegion(tex, region, new CallbackDispatcher(1, wrapper, region));
        } else {
            // For a loaded page, the sprite counts as one more reference; a texture of any other
            // type is delivered without counting.
            if (existing instanceof AtlasEntry) {
                AtlasEntry entry = (AtlasEntry) existing;
                entry.addRef(1);
            }
            wrapper.deliver(region);
        }
    }

    /**
     * Shows a region on an actor and returns true, or returns false for an unknown name. The frame
     * size is set first, from the region alone, so layout does not wait on a page that still has
     * to load.
     */
    public final boolean fetchRegion(String name, ImageActor actor) {
        synchronized (this) {
            TextureAtlas.AtlasRegion region = findRegion(name);
            if (region != null) {
                actor.applyFrameSize(region);
                Texture renderable = region.getTexture();
                // The page is loaded through the loader pool, and the actor and region go to the
                // queued job instead of to showImage here.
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

    /**
     * Returns built-in entries for every region whose name starts with "wing_ch_". Each carries
     * the region name as its second value and true where ImageCache.listImages passes false.
     */
    public final ArrayList<blob.files.FileEntry> listWingChannels() {
        ArrayList<blob.files.FileEntry> list = new ArrayList<>();
        for (TextureAtlas.AtlasRegion region : getRegions()) {
            if (region.name.startsWith("wing_ch_"))
                list.add(new blob.files.FileEntry("", region.name, true));
        }
        return list;
    }

    /**
     * Reads and decodes the page file on the calling thread, then hands only the texture creation
     * to LoadTask through BlockingTask.runAndWait. Each call reads the file even if another caller
     * loaded the page meanwhile; LoadTask then just adds a reference.
     */
    public final void loadUnloadedRegion(PlaceholderTexture placeholderTexture, TextureAtlas.AtlasRegion region, Action.Consumer2<AtlasEntry> callback) {
        TextureAtlas.TextureAtlasData.Page unit2 = placeholderTexture.info;
        TextureData fileLoader = TextureData.Factory.loadFromFile(unit2.textureFile, unit2.format, unit2.useMipMaps);
        fileLoader.prepare();
        Pixmap pixmap = fileLoader.consumePixmap();
        new BlockingTask(new LoadTask(this, region, callback, pixmap, unit2, placeholderTexture)).runAndWait();
    }

    public interface LoadListener {
        void onLoaded(Sprite sprite);
    }

    /**
     * The loader-pool provider for fetchRegion: get exposes the page description, and release runs
     * the load with the pool's callback.
     */
    public final class ReloadTask implements LoaderPool.Provider<AtlasEntry> {
        public final TextureAtlas.AtlasRegion region;
        public final PlaceholderTexture placeholder;

        public ReloadTask(TextureAtlas.AtlasRegion region, PlaceholderTexture placeholder) {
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
            SkinAtlas.this.loadUnloadedRegion(placeholder2, this.region, callback);
        }
    }
}
