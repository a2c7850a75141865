/*
 * Draws its widget area as a rectangle region with a configurable line width. updateLayout copies
 * the widget's bounds into the bounds rectangle that render reads, so layout has to run before the
 * first draw for the region to match the widget. The width starts from palette values and
 * parseStrokeWidth replaces it. The input handlers do nothing.
 */
package blob.ex;

import blob.f0.Dimens;
import blob.geom.Rect2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.palette3.Palette;
import blob.annotation.RuntimeMethodOrParamTag;

public final class BrushView extends Widget {
    public final Rect2 bounds = new Rect2();
    public float maxWidth;
    public float strokeWidth;

    public BrushView(ActivityNavigator q) {
        super(q);

        Palette palette = Widget.scratchVector;
        // Both palette delegates are cast to Float, so they must hold Float values or construction
        // throws ClassCastException.
        this.maxWidth = (Float) palette.yellowPair.delegate;
        this.strokeWidth = (Float) palette.greenPair.delegate;
    }

    @Override
    public final void updateLayout() {
        Rect2 bounds = this.bounds;
        bounds.x = this.boundsX;
        bounds.y = this.boundsY;
        bounds.width = this.boundsWidth;
        bounds.height = this.boundsHeight;
    }

    @RuntimeMethodOrParamTag
    public final void parseStrokeWidth(@RuntimeMethodOrParamTag String widthStr) {
        this.maxWidth = Dimens.parseColorString(widthStr);
        Dimens.parseColorString("0,0,0");
        // After parsing, strokeWidth and maxWidth hold the same value.
        this.strokeWidth = this.maxWidth;
    }

    @Override
    public final void getRoot() {
    }

    @Override
    public final void render(BatchRenderer renderer, float position) {
        if (!visible) {
            return;
        }

        float strokeWidth = this.strokeWidth;
        renderer.batch.lineWidth = strokeWidth;
        renderer.drawRegion(Widget.borderPaint, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
    }

    @Override
    public final boolean onPress(float x, float y, int button) { return false; }

    @Override
    public final void onDrag(float x, float y) { }

    @Override
    public final void onRelease(float x, float y, int button) { }
}
