/*
 * Pairs two overlays, with the first acting as the face of the pair: alpha, ratio, metrics and
 * bounds all go to or come from it. setBounds then places the second either over the same area or
 * over the rectangle the first ended up with.
 */
package blob.layout4;

import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.overlay.Overlay;

public class SplitLayout extends LayoutBox {

    public Overlay first;
    public Overlay second;
    public boolean alternate;
    public final float fixedHeight = -1;

    public SplitLayout() {}

    public SplitLayout(final Overlay first, final Overlay second) {
        this.first = first;
        this.second = second;
    }

    @Override public final LayoutBox asLayout() {
        return this;
    }

    @Override public final void setAlpha(final float alpha) {
        first.setAlpha(alpha);
    }

    @Override public final void setRatio(final float r) {
        first.setRatio(r);
    }

    @Override public final Vec2 getMetrics() {
        return first.getMetrics();
    }

    @Override public final Rect2 getBounds() {
        return first.getBounds();
    }

    @Override public void setBounds(final float x, final float y, final float width, final float height) {
        first.setBounds(x, y, width, height);
        // With alternate set, both overlays receive the identical area.
        if (alternate) {
            second.setBounds(x, y, width, height);
        }
        else {
            // second overlay follows the area the first one actually took
            final Rect2 rect = first.getBounds();
            // A non-negative fixedHeight overrides the first overlay's height.
            final float h = fixedHeight >= 0 ? fixedHeight : rect.height;
            second.setBounds(rect.x, rect.y, rect.width, h);
        }
    }
}
