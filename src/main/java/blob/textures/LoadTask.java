package blob.textures;

import blob.layer.k;
import blob.layer.z;
import blob.util2.Action;

/**
 * Swaps a placeholder page for an uploaded AtlasEntry and hands the entry to the callback.
 * Everything runs under the atlas monitor.
 */
public final class LoadTask implements Runnable {
    public final blob.z0.g fileLoader;
    public final Action.Consumer2 onReady;
    public final k.a region;
    public final SkinAtlas atlas;
    public final PlaceholderTexture owner;
    public final k.c.b unit;

    public LoadTask(SkinAtlas atlas, k.a region, Action.Consumer2 callback, blob.z0.g pixmap, k.c.b unit, PlaceholderTexture placeholderTexture) {
        this.atlas = atlas;
        this.region = region;
        this.onReady = callback;
        this.fileLoader = pixmap;
        this.unit = unit;
        this.owner = placeholderTexture;
    }

    @Override
    public final void run() {
        SkinAtlas skinAtlas2 = this.atlas;
        z b2 = this.region;
        Action.Consumer2 callback = this.onReady;
        blob.z0.g pixmap = this.fileLoader;
        k.c.b unit2 = this.unit;
        PlaceholderTexture placeholderTexture = this.owner;
        synchronized (skinAtlas2) {
            // Another thread may have already loaded this page
            blob.z0.i existing = b2.a_4;
            // If the page is already real, this only adds a reference. A new entry starts at
            // refCount 1, which covers this caller.
            if (!(existing instanceof AtlasEntry)) {
                blob.z0.i texture = new blob.z0.i(pixmap);
                AtlasEntry entry = new AtlasEntry(texture.i, unit2, skinAtlas2);
                // Replaces the placeholder in the texture set before any region is pointed at the
                // new entry.
                skinAtlas2.a_4.g(placeholderTexture);
                skinAtlas2.a_4.a(entry);
                // Link all regions referencing this page to the real entry
                blob.k1.b regions = skinAtlas2.b_3;
                for (int i = 0; i < regions.b; i++) {
                    z bb = (k.a) regions.get(i);
                    if (bb.a_4 == placeholderTexture)
                        bb.a_4 = entry;
                }
                // The callback runs while the atlas monitor is still held.
                callback.accept(entry);
            } else {
                RefCountedEntry entry = (AtlasEntry) existing;
                entry.addRef(1);
                callback.accept(entry);
            }
        }
    }
}
