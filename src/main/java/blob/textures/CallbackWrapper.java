package blob.textures;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public final class CallbackWrapper {
    public final SkinAtlas.LoadListener listener;

    public CallbackWrapper(SkinAtlas.LoadListener callback) {
        this.listener = callback;
    }

    /**
     * Each delivery builds a new sprite object, so listeners never share one. The AtlasSprite wrapper
     * is used whenever the packed size differs from the original size.
     */
    public final void deliver(TextureAtlas.AtlasRegion region) {
        boolean trimmed = region.packedWidth != region.originalWidth || region.packedHeight != region.originalHeight;
        SkinAtlas.LoadListener callback = listener;

        if (trimmed) {
            callback.onLoaded(new TextureAtlas.AtlasSprite(region));
        } else {
            if (region.rotate) {
                Sprite sprite = new Sprite(region);
                sprite.setBounds(0.0F, 0.0F, region.getRegionHeight(), region.getRegionWidth());
                sprite.rotate90(true);
                callback.onLoaded(sprite);
            } else {
                callback.onLoaded(new Sprite(region));
            }
        }
    }
}
