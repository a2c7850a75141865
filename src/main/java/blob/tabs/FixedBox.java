/*
 * Spacer whose only effect is the preferred width and height held in its position vector. Each
 * constructor fills this vector in its own way: from an overlay's metrics, with Dimens.UNIT on
 * both axes, or with one given value on both axes. Layout, rendering and input methods are all
 * empty, and onPress returns false.
 */
package blob.tabs;

import blob.annotation.RuntimeTypeTag;
import blob.f0.Dimens;
import blob.geom.Vec2;
import blob.overlay.Overlay;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

/**
 * Empty spacer widget with no rendering -- used as a layout placeholder.
 *
 * <p>Occupies a configurable amount of space in the layout without
 * rendering anything.
 */
@RuntimeTypeTag
public class FixedBox extends Widget {

    public FixedBox(ActivityNavigator context, Overlay template) {
        super(context);

        // The template's metrics are read once per axis and copied into position.
        this.position.x = template.getMetrics().x;
        Vec2 metrics = template.getMetrics();
        this.position.y = metrics.y;
    }


    @Override
    public final void updateLayout() {
    }


    @Override
    public final void getRoot() {
    }


    @Override
    public final void render(BatchRenderer canvas, float dt) {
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


    public FixedBox(ActivityNavigator jobContext) {
        super(jobContext);
        Vec2 position = this.position;
        // Sets a square of one unit on each side.
        position.y = position.x = Dimens.UNIT;
    }


    public FixedBox(ActivityNavigator context, float lc) {
        super(context);
        Vec2 position = this.position;
        // Sets a square whose side is lc.
        position.x = lc;
        position.y = lc;
    }
}
