/*
 * A texture with a use count. addRef changes the count, isExpired reports an entry that has sat
 * idle at zero too long, and unload passes the entry to its owner's onRelease.
 */
package blob.textures;

import blob.cache.Loadable;

public class RefCountedEntry<T extends RefCountedEntry<?>> extends com.badlogic.gdx.graphics.Texture implements Loadable {
    public final ReleaseListener<T> owner;
    /**
     * Starts at 1, so the creator holds the first reference.
     */
    public int refCount = 1;
    public long idleSince;

    public RefCountedEntry(com.badlogic.gdx.graphics.TextureData k, ReleaseListener<T> owner) {
        super(k);
        this.owner = owner;
    }

    @Override
    public boolean isExpired(long now) {
        if (refCount <= 0) {
            long idleDuration = now - idleSince;
            // Whole seconds are compared: 20.9 s idle divides to 20 and is kept, while 21 s
            // expires.
            return idleDuration / 1000000000L > 20;
        } else return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void unload() {
        this.owner.onRelease((T) this);
    }

    @Override
    public final void addRef(int i) {
        refCount += i;
        // Every change that leaves the count at or below zero restamps the idle start and clamps
        // the count to zero.
        if (refCount <= 0) {
            idleSince = System.nanoTime();
            if (refCount < 0) refCount = 0;
        }
    }

    public interface ReleaseListener<T> {
        void onRelease(T renderable);
    }
}
