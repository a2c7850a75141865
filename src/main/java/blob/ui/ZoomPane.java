/*
 * Shows a delegate widget scaled to fit the pane and shifted by a pan offset, and maps pointer
 * input back into the delegate's unscaled coordinates. setBounds computes zoom from contentWidth
 * and contentHeight, so those must be set beforehand; with zero values the float divisions yield
 * NaN or infinity. setPan clamps a requested pan and rounds it into offsetX and offsetY. render
 * and stageToContent both use those offsets, so drawing and hit testing stay aligned. render
 * builds a scale-then-translate matrix and clips drawing to the pane's bounds.
 */
package blob.ui;

import blob.geom.IntPoint;
import blob.geom.IntRect;
import blob.geom.Vec2;
import blob.layout2.LayoutPanel;
import blob.netheader.AppConfigurator;
import blob.render2.BatchRenderer;
import blob.render2.RenderEntry;
import blob.screen.ActivityNavigator;
import blob.tabs.DelegatingWidget;
import blob.ui3.Widget;

import com.badlogic.gdx.math.Matrix4;

public final class ZoomPane<T extends Widget> extends DelegatingWidget<T> {

    /**
     * Written only by setBounds; it is the scale from content units to pane pixels.
     */
    public float zoom;

    /**
     * The offset fields hold the rounded copy of the pan, and only they are used for drawing and
     * input mapping.
     */
    public float offsetY = 0;
    public float offsetX = 0;
    public float panY = 0;
    public float panX = 0;
    public final Matrix4 matrix;
    /**
     * Content size in unscaled units; setBounds lays the delegate out at this size and fits it to
     * the pane.
     */
    public float contentWidth;
    public float contentHeight;

    /**
     * Creates a new instance.
     *
     * @param context   The context.
     * @param container The panel.
     */
    public ZoomPane(ActivityNavigator context, T container) {
        super(context, container);
        this.matrix = new Matrix4();
    }

    /** Gets the content offset.
     * @return the offset.
     */
    public final Vec2 getOffset() {
        // A new vector is built on each call, so callers can change it without affecting the pane.
        return new Vec2(this.offsetX, this.offsetY);
    }

    /**
     * Sets the pan offset
     *
     * @param newX the pan x value.
     * @param newY the pan y value.
     */
    public final void setPan(float newX, float newY) {
        float contentWidth = this.delegate.boundsWidth;
        float zoom = this.zoom;
        float zoomWidth = contentWidth * zoom;
        float contentHeight = this.delegate.boundsHeight;
        float zoomHeight = contentHeight * zoom;

        // zoomed content is larger than the pane
        boolean inBounds = zoomWidth > this.boundsWidth || zoomHeight > this.boundsHeight;

        if (inBounds) {
            float offsetZ = this.boundsWidth * 0.5f;
            // When the content overflows, an edge may move up to half the pane past the pane's
            // edge. For a pane 400 wide and content 1000 wide at zoom 1, panX is kept within
            // [-800, 200].
            this.panX = Math.min(offsetZ, Math.max(-(contentWidth* zoom -offsetZ), newX));

            float v = boundsHeight * 0.5f;
            this.panY = Math.min(v, Math.max(-(contentHeight * zoom -v), newY));
        } else {
            // When the content fits, at least half of it stays inside the pane. For a pane 400
            // wide and content 300 wide at zoom 1, panX is kept within [-150, 250].
            this.panX = Math.min(this.boundsWidth - (zoomWidth * 0.5f),
                    Math.max(-(zoomWidth * 0.5f), newX));

            this.panY = Math.min(this.boundsHeight - (zoomHeight * 0.5f),
                    Math.max(-(zoomHeight * 0.5f), newY));
        }

        // snap to pixel
        this.offsetX = (float) Math.round(this.panX);
        // Rounding snaps to whole pixels, for example 12.6 becomes 13, so drawing and hit testing
        // use the same integer offset.
        this.offsetY = (float) Math.round(this.panY);
    }

    /**
     * Converts from stage to content coordinates.
     */
    public final IntPoint stageToContent(int x, int y) {
        float scale = 1f / this.zoom;
        // This inverts render's transform by subtracting the pane origin and offset, dividing by
        // zoom and truncating toward zero. For example, x 180 with boundsX 100, offsetX 20 and
        // zoom 2 gives 30.
        int contentX = (int) ((x - this.boundsX - this.offsetX) * scale);
        int contentY = (int) ((y - this.boundsY - this.offsetY) * scale);
        return new IntPoint(contentX, contentY);
    }

    @Override
    public final boolean handlePress(int x, int y, int pointer, int button) {
        // Only presses are bounds-checked. Drags, releases and moves are forwarded wherever the
        // pointer is, so a gesture begun inside still reaches the delegate after leaving.
        if (!this.containsPoint(x, y))
            return false;
        IntPoint contentPos = this.stageToContent(x, y);
        return this.delegate.handlePress(contentPos.x, contentPos.y, pointer, button);
    }

    @Override
    public final boolean handleDrag(int x, int y, int pointer) {
        IntPoint contentPos = this.stageToContent(x, y);
        return this.delegate.handleDrag(contentPos.x, contentPos.y, pointer);
    }

    @Override
    public final boolean handleRelease(int x, int y, int pointer, int button) {
        IntPoint contentPos = this.stageToContent(x, y);
        return this.delegate.handleRelease(contentPos.x, contentPos.y, pointer, button);
    }

    @Override
    public final void setBounds(float nX, float nY, float nWidth, float nHeight) {
        // snap to pixel
        this.boundsX = Math.round(nX);
        this.boundsY = Math.round(nY);
        this.boundsWidth = Math.round(nWidth);
        this.boundsHeight = Math.round(nHeight);

        float contentAspect = this.contentWidth / this.contentHeight;
        float calcWidth, calcHeight;
        // The content is fitted inside the pane while keeping its aspect. For content 800×600 and
        // bounds 400×200, the ratio is 2 > 1, so calcWidth is min(400, 200 × 1.333) ≈ 266.7,
        // calcHeight is 200, and zoom is about 0.333.
        if (nWidth / nHeight > 1f) {
            calcWidth = Math.min(nWidth, nHeight * contentAspect);
            calcHeight = calcWidth / contentAspect;
        } else {
            calcHeight = Math.min(nHeight, nWidth / contentAspect);
            calcWidth = calcHeight * contentAspect;
        }
        this.zoom = Math.min(calcHeight / this.contentHeight, calcWidth / this.contentWidth);
        // The delegate lives in its own space at the origin; only render's matrix places and
        // scales it on screen.
        this.delegate.setBounds(0, 0, contentWidth, contentHeight);
    }

    @Override
    public final void render(BatchRenderer pool, float opacity) {
        // if hidden
        if (!this.visible)
            return;

        pool.discardEntry();
        RenderEntry entry = pool.current;
        float zoom = this.zoom;

        // get camera matrix
        Matrix4 camera = this.matrix;
        camera.idt();

        // scale, then translate to the content offset
        float offsetX = this.boundsX + this.offsetX;
        float offsetY = this.boundsY + this.offsetY;
        // Matrix4 stores values column-major. Indices 0 and 5 carry the x and y scale, and indices
        // 12 and 13 carry the translation to the pane origin plus offset.
        camera.val[0] = zoom;
        camera.val[5] = zoom;
        camera.val[10] = 1;
        camera.val[12] = offsetX;
        camera.val[13] = offsetY;
        camera.val[14] = 0;

        // set matrix
        entry.batch.setTransform(camera);
        entry.batch.begin();

        // set clipping rect
        int clipY = (int) (AppConfigurator.cacheStore.height - this.boundsHeight - this.boundsY);
        IntRect scissor = entry.batch.scissor;
        scissor.x = (int) this.boundsX;
        scissor.y = clipY;
        scissor.width = (int) this.boundsWidth;
        scissor.height = (int) this.boundsHeight;
        this.delegate.render(pool, opacity);

        pool.pop();
    }

    @Override
    public final boolean onPointerMove(int x, int y) {
        // Pointer moves are mapped the same way as drags, without a bounds check.
        IntPoint contentPos = this.stageToContent(x, y);
        return this.delegate.onPointerMove(contentPos.x, contentPos.y);
    }
}
