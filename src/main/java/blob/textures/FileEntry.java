/*
 * A reference-counted texture for one user image. Its name is the file name, which is also the
 * cache key and what toString returns.
 */
package blob.textures;

public final class FileEntry extends RefCountedEntry<FileEntry> {
    public final String name;

    public FileEntry(com.badlogic.gdx.graphics.TextureData k, ReleaseListener<FileEntry> owner, String name) {
        super(k, owner);
        this.name = name;
    }

    /**
     * Expires as soon as no reference is held, without waiting out the idle delay the base class
     * uses.
     */
    @Override
    public final boolean isExpired(long now) {
        return this.refCount == 0;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
