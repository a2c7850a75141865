/*
 * Stands in for an atlas page whose pixels are not in memory. It reports the page's width and
 * height so regions on it keep their sizes, and it carries the page description needed to load the
 * page later. SkinAtlas swaps it for an AtlasEntry on load and back again when the entry is
 * released.
 */
package blob.textures;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public final class PlaceholderTexture extends Texture {
    public final TextureAtlas.TextureAtlasData.Page info;

    public PlaceholderTexture(TextureAtlas.TextureAtlasData.Page info) {
        super(new NullTextureData());
        this.info = info;
    }

    @Override
    public final int getHeight() {
        return (int) this.info.height;
    }

    @Override
    public final int getWidth() {
        return (int) this.info.width;
    }

    @Override
    public final String toString() {
        return "UnloadedTexture: " + this.info.textureFile;
    }

    /**
     * Left empty so that constructing a placeholder uploads no pixels.
     */
    @Override
    public final void load(TextureData data) {
    }

    /**
     * Empty data handed to the Texture constructor: zero size, never prepared, not managed, with
     * no pixmap or format.
     */
    public static final class NullTextureData implements TextureData {
        @Override
        public final int getHeight() {
            return 0;
        }

        @Override
        public final TextureData.TextureDataType getType() {
            return null;
        }

        @Override
        public final boolean isPrepared() {
            return false;
        }

        @Override
        public final void prepare() {
        }

        @Override
        public final boolean disposePixmap() {
            return false;
        }

        @Override
        public final Pixmap consumePixmap() {
            return null;
        }

        @Override
        public final boolean useMipMaps() {
            return false;
        }

        @Override
        public final Pixmap.Format getFormat() {
            return null;
        }

        @Override
        public final int getWidth() {
            return 0;
        }

        @Override
        public final boolean isManaged() {
            return false;
        }

        @Override
        public final void consumeCustomData(int i) {
        }
    }
}
