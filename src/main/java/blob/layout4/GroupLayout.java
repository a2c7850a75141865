/*
 * Places children at fractions of a reference rectangle. setBounds lays out the optional anchor
 * over the whole area and uses the bounds the anchor reports, or uses the given area when there is
 * no anchor. It then positions every recorded Placement against that rectangle.
 */
package blob.layout4;

import blob.annotation.RuntimeMethodOrParamTag;
import blob.annotation.RuntimeMethodTag;
import blob.geom.Rect2;
import blob.overlay.Overlay;

import java.util.ArrayList;

public final class GroupLayout extends LayoutBox {

    /**
     * Position and size as fractions of the group rectangle, so 0, 0, 1, 1 covers it fully.
     */
    public static final class Placement {
        public final Overlay child;
        public final float fracX, fracY;
        public final float fracWidth, fracHeight;

        public Placement(final Overlay child, final float fracX, final float fracY, final float fracWidth, final float fracHeight) {
            this.child = child;
            this.fracX = fracX;
            this.fracY = fracY;
            this.fracWidth = fracWidth;
            this.fracHeight = fracHeight;
        }
    }

    /**
     * With group x 10 and width 200, fracX 0.25 and fracWidth 0.5 give x 60 and width 100; y and
     * height scale the same way.
     */
    public static void placeChild(final Rect2 group, final Placement placement) {
        final Overlay it = placement.child;
        it.setBounds(
                group.x + group.width * placement.fracX,
                group.y + group.height * placement.fracY,
                group.width * placement.fracWidth,
                group.height * placement.fracHeight);
    }

    public Overlay anchor;
    public final ArrayList<Placement> placements = new ArrayList<>();

    /**
     * Both preferred axes are -1, and asLayout keeps them that way.
     */
    public GroupLayout() {
        preferredSize.x = -1;
        preferredSize.y = -1;
    }

    @Override public final LayoutBox asLayout() {
        return this;
    }

    @RuntimeMethodTag public final void addChild(final Overlay child,
                                                 @RuntimeMethodOrParamTag final float fracX, @RuntimeMethodOrParamTag final float fracY,
                                                 @RuntimeMethodOrParamTag final float fracWidth, @RuntimeMethodOrParamTag final float fracHeight) {
        // Placements are kept apart from children, so only setBounds positions them.
        placements.add(new Placement(child, fracX, fracY, fracWidth, fracHeight));
    }

    @Override public final void setBounds(final float x, final float y, final float width, final float height) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        Rect2 group;
        final Overlay anchor = this.anchor;
        if (anchor != null) {
            anchor.setBounds(x, y, width, height);
            group = anchor.getBounds();
        }
        else {
            group = new Rect2(x, y, width, height);
        }

        for (Placement it : placements) {
            placeChild(group, it);
        }
    }
}
