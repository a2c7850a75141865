package blob.textures;

import blob.layer.k;

/**
 * Stands in for a page that is not loaded. It reports the page's size from its info, truncated to
 * int, so layout works before loading. It holds no texture data.
 */
public final class PlaceholderTexture extends blob.z0.i {
    public final k.c.b info;

    public PlaceholderTexture(k.c.b info) {
        super(new NullTextureData());
        this.info = info;
    }

    @Override
    public final int s() {
        return (int) this.info.d;
    }

    @Override
    public final int t() {
        return (int) this.info.c;
    }

    @Override
    public final String toString() {
        return "UnloadedTexture: " + this.info.a;
    }

    @Override
    public final void u(blob.z0.k data) {
    }

    /**
     * Empty data: every query returns zero, false or null, and every action does nothing.
     */
    public static final class NullTextureData implements blob.z0.k {
        @Override
        public final int a() {
            return 0;
        }

        @Override
        public final blob.z0.k.b b() {
            return null;
        }

        @Override
        public final boolean c() {
            return false;
        }

        @Override
        public final void d() {
        }

        @Override
        public final boolean e() {
            return false;
        }

        @Override
        public final blob.z0.g f() {
            return null;
        }

        @Override
        public final boolean g() {
            return false;
        }

        @Override
        public final blob.z0.g.b getFormat() {
            return null;
        }

        @Override
        public final int h() {
            return 0;
        }

        @Override
        public final boolean i() {
            return false;
        }

        @Override
        public final void j(int i) {
        }
    }
}
