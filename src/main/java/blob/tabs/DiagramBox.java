/*
 * Draws a three-segment elbow line between the two widgets of a pair, in the diagram-grid colour.
 * updateLayout uses computeAnchor to pick a point on each widget, then draws a line that leaves
 * the first anchor vertically, runs across at half the height difference, and drops into the
 * second anchor. The stroke is turned into a mesh, which render draws at offset 0,0. With a null
 * pair, layout returns early and the default region remains.
 */
package blob.tabs;

import blob.f0.Dimens;
import blob.geom.Vec2;
import blob.layer.Mesh;
import blob.e4.Pair2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.stroke.LineStroke;
import blob.ui3.Widget;

/**
 * Draws an angled connector line between two widgets.
 */
public final class DiagramBox extends Widget {

    public Mesh outline = this.context.context.getSceneState().defaultRegion;
    public final Pair2<Widget, Widget> series;
    public final float gridColor;


    public DiagramBox(ActivityNavigator context, Pair2<Widget, Widget> series) {
        super(context);
        this.series = series;
        this.gridColor = Dimens.toColorValue(Widget.PALETTE.stylesheet.mergedRule("area diagram-grid").block.getColor("color"));
    }


    @Override
    public final void updateLayout() {
        Pair2<Widget, Widget> series = this.series;
        if (series == null) {
            return;
        }

        Widget second = series.second;
        Widget first = series.first;

        LineStroke stroke = new LineStroke(Dimens.DENSITY, 3);
        Vec2 start = computeAnchor(first, second);
        Vec2 end = computeAnchor(second, first);
        // Worked example with start (10,40) and end (50,100): bend is 30, so the path is (10,40)
        // to (10,70) to (50,70) to (50,100).
        float bend = (end.y - start.y) * 0.5F;
        {
            float x = start.x;
            float y = start.y;
            // Seeding the stroke's last point makes the first appendLine begin at the start
            // anchor.
            stroke.lastX = x;
            stroke.lastY = y;

            stroke.appendLine(x, y + bend);
            stroke.appendLine(end.x, start.y + bend);
            stroke.appendLine(end.x, end.y);
        }

        this.outline = stroke.toMesh(Widget.renderer);
    }


    // Horizontal centre of the item, on its edge that faces the other widget.
    public static Vec2 computeAnchor(Widget item, Widget other) {
        float centerX = item.boundsX + item.boundsWidth * 0.5F;
        float startY = item.boundsY;
        // When the item is above the other widget, or level with it, the anchor is on its bottom
        // edge; otherwise it is on its top edge. For example, item y=0 and h=20 against other y=50
        // gives anchorY=20.
        float anchorY = !(startY > other.boundsY) ? startY + item.boundsHeight : startY;
        return new Vec2(centerX, anchorY);
    }


    @Override
    public final void render(BatchRenderer canvas, float dt) {
        float color = this.gridColor;
        canvas.batch.colorBits = color;
        canvas.draw(this.outline, 0.0F, 0.0F);
    }


    @Override
    public final void getRoot() {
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
