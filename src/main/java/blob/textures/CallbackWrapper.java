package blob.textures;

import blob.layer.k;

public final class CallbackWrapper {
    public final SkinAtlas.LoadListener listener;

    public CallbackWrapper(SkinAtlas.LoadListener callback) {
        this.listener = callback;
    }

    /**
     * Each delivery builds a new sprite object, so listeners never share one. The k.b wrapper is
     * used whenever k differs from m or l differs from n.
     */
    public final void deliver(k.a region) {
        boolean trimmed = region.k != region.m || region.l != region.n;
        SkinAtlas.LoadListener callback = listener;

        if (trimmed) {
            callback.onLoaded(new k.b(region));
        } else {
            if (region.o) {
                blob.a1.j sprite = new blob.a1.j(region);
                sprite.d(0.0F, 0.0F, region.g, region.f);
                sprite.c();
                callback.onLoaded(sprite);
            } else {
                callback.onLoaded(new blob.a1.j(region));
            }
        }
    }
}
