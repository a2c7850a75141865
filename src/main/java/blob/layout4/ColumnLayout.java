/*
 * Stacks children top to bottom. asLayout measures the widest child and the summed heights with
 * gaps. FlowLayout2.setBounds then places each child through the accessors below and reports the
 * used size back through the three-argument setBounds.
 */
package blob.layout4;

import blob.geom.Vec2;
import blob.overlay.Overlay;

import java.util.ArrayList;

public final class ColumnLayout extends FlowLayout2 {

    public ColumnLayout(final float spacing, final int orientation) {
        super(spacing, orientation);
    }

    /**
     * Sums each child's height plus one stride, then drops the last stride so only the gaps
     * between children count. A child of height -1 is skipped and sets start to -1. Heights 10 and
     * 20 with stride 5 give 15 + 25 - 5 = 35 for both start and length.
     */
    @Override public final Extent computeSpacing(final float stride) {
        final ArrayList<Overlay> it = children;
        final int count = it.size();
        float offset = 0;
        float start  = 0;

        for (int i = 0; i < count; i++) {
            final Vec2 it2 = it.get(i).getMetrics();
            if (it2.y == -1) start = -1;
            else offset += stride + it2.y;
        }

        offset -= stride;
        start = start != -1 ? offset : start;
        final Extent extent = new Extent();
        extent.start  = start;
        extent.length = offset;
        return extent;
    }

    @Override public final LayoutBox asLayout() {
        final ArrayList<Overlay> it = children;
        final int count = it.size();

        float maxWidth = 0;
        for (int i = 0; i < count; i++) {
            final Vec2 child = it.get(i).getMetrics();
            float ww = child.x;
            if (ww == -1) {
                maxWidth = -1;
                break;
            }
            if (ww > maxWidth) maxWidth = ww;
        }

        // preferredSize.y takes the spaced total, or -1 when any child is unsized;
        // FlowLayout2.setBounds later reads both vectors.
        Vec2 measured = preferredSize;
        measured.x    = maxWidth;
        Extent extent = computeSpacing(spacing);
        measured.y    = extent.start;

        measured = this.measured;
        measured.x = preferredSize.x;
        measured.y = extent.length;
        return this;
    }

    @Override public final void layoutChild(Overlay overlay, float startX, float startY, float width, float height) {
        // Arguments are passed transposed, so the running position becomes the child's y and the
        // height-derived size becomes its height.
        overlay.setBounds(startY, startX, height, width);
    }

    @Override public final float getItemMainSize(Vec2 metrics) {
        return metrics.x;
    }

    @Override public final float getStartOffset() {
        return left;
    }

    @Override public final float getAvailableSize() {
        return width;
    }

    @Override public final float getCrossStart() {
        return top;
    }

    @Override public final float getTotalSize() {
        return height;
    }

    @Override public final float getItemCrossSize(Vec2 metrics) {
        return metrics.y;
    }

    @Override public final void setBounds(final float x, final float y, final float height) {
        left   = x;
        width  = height;
        this.height = y;
    }
}
