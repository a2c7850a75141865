/*
 * Holds the position and size that every shape draws into, set through setBounds, while drawing is
 * left to subclasses. The other Overlay methods do nothing or return constants, so alpha, ratio
 * and visibility changes are ignored, a shape always reports itself visible, and getBounds and
 * getMetrics return null.
 */
package blob.shapes;

import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.layer.TextureRegion;
import blob.overlay.Overlay;
import blob.render2.BatchRenderer;

public abstract class ShapeBase implements Overlay {
    
    public float x;
    public float y;
    public float width;
    public float height;
    
    // draws the shape into the given renderer
    public abstract void draw(BatchRenderer renderer, TextureRegion region);
    
    @Override
    public final Rect2 getBounds() {
        // not supported
        return null;
    }

    /**
     * Subclasses may override this method, as RoundedBox does to snap to whole pixels.
     */
    @Override
    public void setBounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        width = w;
        height = h;
    }

    @Override
    public final void setAlpha(float f) {}

    @Override
    public final void setRatio(float maxRatio) {}
    
    @Override
    public final boolean isVisible() {
        return true;
    }
    
    @Override
    public final void setVisible(boolean v) {}
    
    @Override
    public final Vec2 getMetrics() {
        return null;
    }

    /** A shape holds nothing that needs releasing. */
    @Override
    public void getRoot() {}
    
}
