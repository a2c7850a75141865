/*
 * A reference-counted texture built from a reloaded atlas page's data. It keeps that page's
 * description and copies the page's filter and wrap settings, so it samples the way the page
 * specifies.
 */
package blob.textures;

import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public final class AtlasEntry extends RefCountedEntry<AtlasEntry> {
    public final TextureAtlas.TextureAtlasData.Page texture;

    public AtlasEntry(TextureData data, TextureAtlas.TextureAtlasData.Page texture, RefCountedEntry.ReleaseListener<AtlasEntry> owner) {
        super(data, owner);
        this.texture = texture;
        setFilter(texture.minFilter, texture.magFilter);
        setWrap(texture.uWrap, texture.vWrap);
    }
}
