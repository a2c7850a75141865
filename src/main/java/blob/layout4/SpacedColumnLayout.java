/*
 * Stacks children top to bottom at the full width, with a fixed gap of four Dimens.unit between
 * them.
 */
package blob.layout4;

import blob.f0.Dimens;
import blob.overlay.Overlay;

import java.util.ArrayList;

public final class SpacedColumnLayout extends LayoutBox {

    public final float gap = Dimens.unit * 4;

    @Override public final LayoutBox asLayout() {
        return this;
    }

    @Override public final void setBounds(final float x, final float y, final float width, final float height) {
        left   = x;
        top    = y;
        this.width  = width;
        this.height = height;

        float startY = y;
        final ArrayList<Overlay> list = children;
        final int count = list.size();

        for (int i = 0; i < count; i++) {
            final Overlay child = list.get(i);
            // children get a practically unbounded height and are stacked by their measured size
            child.setBounds(x, startY, width, Integer.MAX_VALUE);
            // The offset comes from the height getMetrics reports after this setBounds call, not
            // from the area passed in.
            startY += child.getMetrics().y + gap;
        }
    }
}
