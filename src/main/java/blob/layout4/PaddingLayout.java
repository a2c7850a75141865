/*
 * Wraps one child and insets it by four padding values, adding the padding back when measuring and
 * when reporting bounds. The no-argument constructor leaves child null, so child has to be
 * assigned before asLayout, getBounds or setBounds.
 */
package blob.layout4;

import blob.annotation.RuntimeMethodOrParamTag;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.f0.Dimens;
import blob.overlay.Overlay;

public final class PaddingLayout extends LayoutBox {

    public Overlay child;
    public float left2, right, top2, bottom;

    @Override public final LayoutBox asLayout() {
        final Vec2 metrics = child.getMetrics();
        final Vec2 preferredSize = this.preferredSize;

        // An unsized -1 axis stays -1 instead of gaining padding.
        if (metrics.x == -1) preferredSize.x = -1;
        else preferredSize.x = metrics.x + left2 + right;

        if (metrics.y == -1) preferredSize.y = -1;
        else preferredSize.y = metrics.y + top2 + bottom;

        return this;
    }

    @Override public final Rect2 getBounds() {
        final Rect2 bounds = child.getBounds();
        bounds.x -= left2;
        bounds.y -= top2;
        bounds.width += left2 + right;
        bounds.height += top2 + bottom;
        return bounds;
    }

    @Override public final void setBounds(final float x, final float y, final float width, final float height) {
        left   = x;
        top    = y;
        this.width  = width;
        this.height = height;
        // With x 0, width 100 and padding 8 on each side, the child gets x 8 and width 84.
        child.setBounds(x + left2, y + top2, width - left2 - right, height - top2 - bottom);
    }

    @RuntimeMethodOrParamTag public final void setPadding(final float padding) {
        left2 = top2 = right = bottom = padding;
    }

    public PaddingLayout() {
        setPadding(Dimens.unit);
    }

    public PaddingLayout(final Overlay child) {
        this();
        this.child = child;
    }
}
