/*
 * Finishes loading an atlas page while holding the atlas lock. It turns the decoded Pixmap into an
 * AtlasEntry, puts that entry in the atlas's texture set in place of the page's placeholder,
 * points every region on the page at it, and hands it to the callback.
 * SkinAtlas.loadUnloadedRegion builds this task and runs it through BlockingTask.runAndWait.
 */
package blob.textures;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import blob.util2.Action;

public final class LoadTask implements Runnable {
    public final Pixmap fileLoader;
    public final Action.Consumer2 onReady;
    public final TextureAtlas.AtlasRegion region;
    public final SkinAtlas atlas;
    public final PlaceholderTexture owner;
    public final TextureAtlas.TextureAtlasData.Page unit;

    public LoadTask(SkinAtlas atlas, TextureAtlas.AtlasRegion region, Action.Consumer2 callback, Pixmap pixmap, TextureAtlas.TextureAtlasData.Page unit, PlaceholderTexture placeholderTexture) {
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
        TextureRegion region = this.region;
        Action.Consumer2 callback = this.onReady;
        Pixmap pixmap = this.fileLoader;
        TextureAtlas.TextureAtlasData.Page unit2 = this.unit;
        PlaceholderTexture placeholderTexture = this.owner;
        synchronized (skinAtlas2) {
            // Another thread may have already loaded this page
            Texture existing = region.getTexture();
            if (!(existing instanceof AtlasEntry)) {
                // The temporary Texture only supplies TextureData for the pixmap; AtlasEntry
                // builds its own texture from that data, so the temporary one is disposed straight
                // away.
                Texture texture = new Texture(pixmap);
                AtlasEntry entry = new AtlasEntry(texture.getTextureData(), unit2, skinAtlas2);
                texture.dispose();
                skinAtlas2.getTextures().remove(placeholderTexture);
                skinAtlas2.getTextures().add(entry);
                // Link all regions referencing this page to the real entry
                Array<TextureAtlas.AtlasRegion> regions = skinAtlas2.getRegions();
                // Regions are matched by identity with this page's placeholder, so regions on
                // other pages keep their own textures.
                for (int i = 0; i < regions.size; i++) {
                    TextureRegion bb = regions.get(i);
                    if (bb.getTexture() == placeholderTexture)
                        bb.setTexture(entry);
                }
                // The new entry starts with one reference, which stands for this caller.
                callback.accept(entry);
            } else {
                RefCountedEntry entry = (AtlasEntry) existing;
                // The page is already loaded, so this caller adds its own reference instead of
                // creating a texture.
                entry.addRef(1);
                callback.accept(entry);
            }
        }
    }
}
