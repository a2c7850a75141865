/*
 * Builds a seven-vertex arrow mesh inside the widget's bounds and draws it tinted with the label
 * colour from the stylesheet. The state field picks the direction. setState stores the state and
 * rebuilds the mesh through updateLayout only once the bounds have a positive width, so a call
 * made before layout just records the state for the later layout pass. render draws the cached
 * mesh at offset 0,0 because the vertex coordinates are already absolute bound positions. The
 * input callbacks do nothing, and onPress returns false.
 */
package blob.tabs;

import blob.f0.Dimens;
import blob.layer.Mesh;
import blob.layer.TextureRegion;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

/**
 * Arrow shaped mesh drawn in the label colour.
 */
public final class ChevronShape extends Widget {

    /**
     * Holds the scene's default region until updateLayout first builds the arrow mesh.
     */
    public Mesh shape = this.context.context.getSceneState().defaultRegion;
    public int state = 0;
    public float color = Dimens.toColorValue(Widget.PALETTE.stylesheet.mergedRule("label").block.getColor("color"));


    public ChevronShape(ActivityNavigator context) {
        super(context);
        // Preferred size is 10 density units wide and 15 high.
        float h = Dimens.DENSITY * 10.0F;
        this.position.x = h;
        this.position.y = h * 1.5F;
    }


    public final void setState(int state) {
        this.state = state;
        // Before the first layout the bounds width is still zero, so the new state is only stored
        // and picked up when layout runs.
        if (this.boundsWidth > 0.0F) {
            this.updateLayout();
        }
    }


    @Override
    public final void updateLayout() {
        TextureRegion target_0 = Widget.renderer;
        float x = this.boundsX;
        float y = this.boundsY;
        float rawW = this.boundsWidth;
        float h = this.boundsHeight;
        int state = this.state;

        short[] trianglesOrder;
        float[] vertexCoords;
        // States 0 and 1 draw the arrow vertically with its tip at y + height or at y;
        // any other state draws it with its tip at x + width.
        if (state != 0 && state != 1) {
            // Horizontal arrow: the shaft runs from x to the middle, between one and two thirds of
            // the height, and the head spans the full height. With bounds 0,0,30,30: upperY=10,
            // lowerY=20, middleX=15, giving (0,10),(15,10),(15,0),(30,15),(15,30),(15,20),(0,20).
            float middleX = rawW * 0.5F + x;
            float upperY = 1.0F * h / 3.0F + y;
            float lowerY = h * 2.0F / 3.0F + y;

            vertexCoords = new float[]{
                x, upperY,
                middleX, upperY,
                middleX, y,
                x + rawW, h * 0.5F + y,
                middleX, y + h,
                middleX, lowerY,
                x, lowerY
            };
            // Triangles 6,0,1 and 5,6,1 fill the shaft rectangle, and 2,3,4 fills the head.
            trianglesOrder = new short[]{
                6, 0, 1,
                5, 6, 1,
                2, 3, 4
            };
        } else {
            float tipY;
            float right;
            float leftThird;
            float rightThird;
            float middleY;
            float middleX;
            if (state == 0) {
                tipY = y + h;
                right = x + rawW;
                leftThird = 1.0F * rawW / 3.0F + x;
                rightThird = 2.0F * rawW / 3.0F + x;
                middleY = h * 0.5F + y;
                middleX = rawW * 0.5F + x;
            } else {
                right = x + rawW;
                leftThird = 1.0F * rawW / 3.0F + x;
                rightThird = 2.0F * rawW / 3.0F + x;
                middleY = h * 0.5F + y;
                middleX = rawW * 0.5F + x;
                // State 1 puts the tip at the top edge and moves the base to y + height. middleY
                // was already taken from the original y, so this reassignment has to stay after
                // it.
                tipY = y;
                y += h;
            }

            vertexCoords = new float[]{
                leftThird, y,
                rightThird, y,
                rightThird, middleY,
                right, middleY,
                middleX, tipY,
                x, middleY,
                leftThird, middleY
            };

            // Triangles 0,1,2 and 0,2,6 fill the shaft between the width thirds from the base to
            // middleY, and 5,3,4 fills the full-width head from middleY to tipY.
            trianglesOrder = new short[]{
                0, 1, 2,
                0, 2, 6,
                5, 3, 4
            };
        }
        this.shape = new Mesh(target_0, vertexCoords, trianglesOrder);
    }


    @Override
    public final void getRoot() {
    }


    @Override
    public final void render(BatchRenderer canvas, float dt) {
        if (!this.visible) {
            return;
        }
        float tint = this.color;
        // The batch colour is set before the draw so that the mesh picks up the label tint.
        canvas.batch.colorBits = tint;
        canvas.draw(this.shape, 0.0F, 0.0F);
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
