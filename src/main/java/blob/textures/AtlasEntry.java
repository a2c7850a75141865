package blob.textures;

import blob.layer.k;

/**
 * Keeps the page info so onRelease can rebuild the matching placeholder.
 */
public final class AtlasEntry extends RefCountedEntry<AtlasEntry> {
    public final k.c.b texture;

    public AtlasEntry(blob.z0.k data, k.c.b texture, RefCountedEntry.ReleaseListener<AtlasEntry> owner) {
        super(data, owner);
        this.texture = texture;
        n(texture.g_3, texture.h);
        q(texture.i, texture.j);
    }
}
