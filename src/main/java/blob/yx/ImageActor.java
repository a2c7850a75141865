/*
 * Draws one texture region inside the widget's layout box, sized to keep the source aspect ratio
 * and placed by a fit mode. setImagePath releases any held image and asks the scene's
 * TextureManager for a new one, passing this actor along. showImage and applyFrameSize take an
 * atlas region and its untrimmed size. updateLayout turns the layout box, scale, maxWidth and
 * source size into bounds and a rotation origin, which render hands to the sprite batch together
 * with alpha. releaseImage drops the texture's reference count and puts the placeholder back.
 */
package blob.yx;

import blob.layer.TextureRegion;
import blob.layer.LayerPolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import blob.gesture.StateListener;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.render2.BatchRenderer;
import blob.textures.AtlasEntry;
import blob.textures.FileEntry;
import blob.textures.TextureManager;
import blob.geom.Rect2;
import com.badlogic.gdx.graphics.Texture;
import blob.annotation.RuntimeMethodOrParamTag;

public class ImageActor extends Widget {
    /**
     * Draw rectangle passed to the batch; updateLayout stores a negative height here, except in
     * explicit-bounds mode, where the layout box is copied as is.
     */
    public final Rect2 bounds;
    /**
     * Caps the drawn width only when positive; zero or less disables the cap.
     */
    public float maxWidth;
    public float scale;
    /**
     * Placement: 1 centres horizontally and puts the top at layoutY + drawHeight, 2 aligns to
     * layoutX, 0 and 3 centre both ways, and 3 also never draws larger than the source size.
     */
    public int fitMode;
    /**
     * Holds the placeholder region `renderer` when nothing is loaded; releaseImage compares
     * against it by identity.
     */
    public TextureRegion image;
    public float rotation;
    /**
     * When set, updateLayout copies the layout box unscaled and ignores scale, fitMode and source
     * size.
     */
    public boolean useExplicitBounds;
    public float alpha;
    public float originX, originY;
    public Widget owner;
    /**
     * Untrimmed frame size from applyFrameSize; its ratio drives the drawn height in updateLayout.
     */
    public int sourceWidth, sourceHeight;

    public ImageActor(ActivityNavigator context) {
        super(context);
        bounds = new Rect2();
        // Starting on the placeholder means releaseImage has nothing to release yet.
        image = renderer;
        scale = 1;
        fitMode = 0;
        alpha = scratchVector.white;
    }
    @Override
    public boolean onPress(float x, float y, int points) {return false;}
    @Override
    public void onDrag(float x, float y) {}
    @Override
    public void onRelease(float x, float y, int points) {}
    @Override
    public final void updateLayout() {
        float layoutX = boundsX, layoutY = boundsY;
        float layoutWidth = boundsWidth, layoutHeight = boundsHeight;

        if (useExplicitBounds) {
            Rect2 bounds = this.bounds;
            bounds.x = layoutX;
            bounds.y = layoutY;
            bounds.width = layoutWidth;
            bounds.height = layoutHeight;
            // Origin at the box centre, so rotation pivots there.
            originX = layoutWidth * 0.5f;
            originY = layoutHeight * 0.5f;
            return;
        }

        float sourceWidth = this.sourceWidth, sourceHeight = this.sourceHeight;
        // With a non-zero width and a zero sourceHeight the ratio is infinite and the drawn height
        // becomes zero.
        float imgRatio = sourceWidth / sourceHeight;

        // Width starts at the scaled layout width and height follows the ratio: a 200x100 box,
        // scale 1 and a 400x100 source give 200x50.
        float drawWidth = layoutWidth * this.scale;
        float drawHeight = drawWidth / imgRatio;

        // Both sides shrink by the same k to keep the ratio; with maxWidth 100 the 200x50 example
        // becomes 100x25.
        if (this.maxWidth > 0.0f && drawWidth > this.maxWidth) {
            float k = this.maxWidth / drawWidth;
            drawWidth *= k;
            drawHeight *= k;
        }

        // The height is brought to scale * layoutHeight: a 100x50 box with a 100x200 source first
        // gives 100x200, then k = 0.25 gives 25x50.
        if (drawHeight > layoutHeight) {
            float k = this.scale * layoutHeight / drawHeight;
            drawWidth *= k;
            drawHeight *= k;
        }

        // Drawn width and height still share the source ratio here, so both exceed the source
        // together and the clamp keeps the ratio.
        if (this.fitMode == 3) {
            drawWidth = Math.min(sourceWidth, drawWidth);
            drawHeight = Math.min(sourceHeight, drawHeight);
        }

        // Bounds are stored with a negative height (flipped Y); other fit modes leave them unchanged.
        int fitMode = this.fitMode;
        switch (fitMode) {
            case 1:
                this.bounds.x = layoutX + layoutWidth * 0.5f - drawWidth * 0.5f;
                this.bounds.y = layoutY + drawHeight;
                this.bounds.width = drawWidth;
                this.bounds.height = -drawHeight;
                break;
            case 2:
                this.bounds.x = layoutX;
                this.bounds.y = layoutY + drawHeight;
                this.bounds.width = drawWidth;
                this.bounds.height = -drawHeight;
                break;
            case 0:
            case 3:
                // For the 200x50 example in a 200x100 box at (0,0) this gives x = 0, y = 75,
                // height -50.
                this.bounds.x = layoutX + layoutWidth * 0.5f - drawWidth * 0.5f;
                this.bounds.y = layoutY + layoutHeight * 0.5f + drawHeight * 0.5f;
                this.bounds.width = drawWidth;
                this.bounds.height = -drawHeight;
                break;
        }
        // Half the stored size, so originY is negative whenever height is.
        this.originX = this.bounds.width * 0.5f;
        this.originY = this.bounds.height * 0.5f;
    }

    public final void applyFrameSize(TextureAtlas.AtlasRegion frame) {
        // Widget size and source size both take the frame's original size, which libGDX keeps from
        // before whitespace stripping.
        this.position.x = this.sourceWidth = frame.originalWidth;
        this.position.y = this.sourceHeight = frame.originalHeight;
    }

    public final void showImage(TextureAtlas.AtlasRegion image) {
        // Only the region rectangle is copied, into a new TextureRegion over the same texture.
        this.image = new TextureRegion(image.getTexture());
        this.image.setRegion(image.getRegionX(), image.getRegionY(), image.getRegionWidth(), image.getRegionHeight());
        // Relayout is skipped while the widget has no layout width yet.
        if (boundsWidth > 0.0f) updateLayout();
        setVisible(true);
    }

    @RuntimeMethodOrParamTag
    public void setAlpha2(float opacity) {
        this.alpha = opacity;
    }

    @RuntimeMethodOrParamTag
    public final void setImagePath(@RuntimeMethodOrParamTag String imagePath) {
        // Releasing first means a null or refused path never keeps the previous image.
        releaseImage();
        if (imagePath == null) {
            setVisible(false);
            return;
        }

        TextureManager textureManager = context.context.getSceneState();
        // Paths starting with '!' go to the file image cache and the rest name a skin atlas
        // region; a true result leaves visibility as it is.
        if (imagePath.startsWith("!")
            ? textureManager.imageCache.loadFile(imagePath, this)
            : textureManager.skinAtlas.fetchRegion(imagePath, this))
            return;

        // Neither source took the path, so the actor hides and returns to the placeholder.
        setVisible(false);
        image = renderer;
    }

    @RuntimeMethodOrParamTag
    public final void setScale(float scale) {
        this.scale = scale;
        if (boundsWidth > 0.0f) updateLayout();
    }

    public final void releaseImage() {
        // Only the placeholder is held, so no reference is dropped.
        if (this.image == renderer) return;
        TextureManager t = context.context.getSceneState();
        TextureRegion region  = this.image;

        {
            // One reference is dropped when the texture is an atlas or file entry; other texture
            // types are not counted.
            Texture texture =  region.texture;
            if (texture instanceof AtlasEntry)
                ((AtlasEntry) texture).addRef(-1);
        }
        {
            Texture texture =  region.texture;
            if (texture instanceof FileEntry)
                ((FileEntry) texture).addRef(-1);
        }
        this.image = renderer;
    }

    @Override
    public final Rect2 getBounds() {
        Rect2 rect = this.bounds;
        // A NaN height falls back to the base bounds; otherwise the flipped rectangle is made
        // upright, e.g. y 75 and height -50 give y 25 and height 50.
        if (Float.isNaN(rect.height)) {
            return super.getBounds();
        } else {
            float height = rect.height;
            return new Rect2(rect.x, rect.y + height, rect.width, height * -1.0F);
        }
    }

    @Override
    public void getRoot() {
    }

    @Override
    public void disposeAll() {
        this.releaseImage();
    }

    @Override
    public final void render(BatchRenderer renderer, float parentAlpha) {
        if (!visible)
            return;
        LayerPolygonSpriteBatch spriteBatch = renderer.batch;
        // Alpha is written to the shared batch right before this draw.
        spriteBatch.colorBits = this.alpha;
        spriteBatch.drawRegionRotated(this.image, renderer.context.textStyle, this.bounds.x, this.bounds.y, this.originX, this.originY, this.bounds.width, this.bounds.height, this.rotation);
    }

    @Override
    public final void setVisible(boolean visible) {
        boolean changed = false;
        // Only real changes reach the owner; the cast throws ClassCastException if owner is not a
        // StateListener.
        if (this.visible != visible) {
            changed = true;
        }

        this.visible = visible;
        if (changed) {
            StateListener owner = (StateListener) this.owner;
            if (owner != null) {
                owner.onStateChanged(this.visible);
            }
        }
    }

    /**
     * A null path leaves the new actor hidden.
     */
    public ImageActor(ActivityNavigator context, String imagePath) {
        this(context);
        setImagePath(imagePath);
    }
}
