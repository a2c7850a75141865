/*
 * Divider line one density unit thick, filled in the area border colour. onWheel, which the
 * constructor also calls, stores the mode and sets the size hint: mode 1 asks for a height of
 * three density units with -1 as the width, and any other mode asks for a width of three with -1
 * as the height. updateLayout places the line rectangle one thickness in from the top or left edge
 * of the bounds, and render fills that rectangle.
 */
package blob.tabs;

import blob.f0.Dimens;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

/**
 * Divider line drawn horizontally or vertically in the area border colour.
 */
public class GridCell extends Widget {

    public int mode;
    public final Rect2 bounds = new Rect2();
    public float borderColor = Dimens.toColorValue(Widget.PALETTE.stylesheet.mergedRule("area").block.getColor("border-color"));


    public GridCell(ActivityNavigator context, int mode) {
        super(context);
        this.onWheel(mode);
    }


    // Mode 1 is a horizontal line, any other mode a vertical one.
    @Override
    public final void onWheel(int mode) {
        this.mode = mode;
        Vec2 position = this.position;
        if (mode == 1) {
            // The free axis is set to -1, and the fixed axis is three density units.
            position.x = -1.0F;
            position.y = Dimens.DENSITY * 3.0F;
            return;
        }
        position.x = Dimens.DENSITY * 3.0F;
        position.y = -1.0F;
    }


    @Override
    public void updateLayout() {
        final float thickness = Dimens.DENSITY;
        int mode = this.mode;
        float x = this.boundsX;
        Rect2 c = this.bounds;
        if (mode == 1) {
            c.x = x;
            // Worked example with DENSITY 2, boundsY 100 and width 50: the rectangle is at y 102
            // with height 2, inside a 6-unit-high hint.
            c.y = this.boundsY + thickness;
            c.width = this.boundsWidth;
            c.height = thickness;
            return;
        }
        // The vertical case mirrors this: the line sits one thickness in from the left edge and
        // spans the full height.
        c.x = x + thickness;
        c.y = this.boundsY;
        c.width = thickness;
        c.height = this.boundsHeight;
    }


    @Override
    public final void getRoot() {
    }


    @Override
    public void render(BatchRenderer canvas, float dt) {
        if (!this.visible) {
            return;
        }
        float color = this.borderColor;
        canvas.batch.colorBits = color;
        Rect2 c = this.bounds;
        // The renderer region is stretched over the computed rectangle, which updateLayout must
        // have filled beforehand.
        canvas.drawRegion(Widget.renderer, c.x, c.y, c.width, c.height);
    }


    @Override
    public final boolean onPress(float dx, float dy, int pointerId) {
        return false;
    }


    @Override
    public final void onDrag(float dx, float dy) {
    }


    @Override
    public final void onRelease(float dx, float dy, int pointerId) {
    }
}
