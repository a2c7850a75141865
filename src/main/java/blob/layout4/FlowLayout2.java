/*
 * Shared layout pass for linear layouts. A subclass measures through computeSpacing and maps the
 * abstract axis accessors onto its own fields. setBounds uses these to scale or space the
 * children, place each one through layoutChild, and pass the used size to the subclass's
 * three-argument setBounds. The int fields select the behaviour and carry marker annotations kept
 * at run time.
 */
package blob.layout4;

import blob.annotation.RuntimeMethodTag;
import blob.geom.Vec2;
import blob.overlay.Overlay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public abstract class FlowLayout2 extends LayoutBox {

    @Retention(RetentionPolicy.RUNTIME) public @interface Fill {}

    @Retention(RetentionPolicy.RUNTIME) public @interface Direction {}

    @Retention(RetentionPolicy.RUNTIME) public @interface Alignment {}

    @Retention(RetentionPolicy.RUNTIME) public @interface Arrangement {}

    @Retention(RetentionPolicy.RUNTIME) public @interface Orientation {}

    /**
     * Pair produced by computeSpacing. ColumnLayout fills both values with the spaced total,
     * except that start becomes -1 when a child is unsized.
     */
    public static final class Extent {
        public float start, length;
    }

    public final Vec2 measured = new Vec2(0, 0);

    public abstract Extent computeSpacing(float spacing);
    public abstract float getStartOffset();
    public abstract float getAvailableSize();
    public abstract float getItemMainSize(Vec2 metrics);
    public abstract float getCrossStart();
    public abstract float getTotalSize();
    public abstract float getItemCrossSize(Vec2 metrics);
    public abstract void layoutChild(Overlay overlay, float startX, float startY, float width, float height);
    public abstract void setBounds(float x, float y, float height);

    public float spacing;
    @Arrangement public int mode = 1;
    @Alignment public int alignment = 0;
    @Fill public int fill = 0;

    @Orientation public int orientation;

    public FlowLayout2(final float spacing, @Orientation final int orientation) {
        this.orientation = orientation;
        this.spacing = spacing;
    }

    @Override public final void setBounds(final float x, final float y, final float w, final float h) {
        left   = x;
        top    = y;
        width  = w;
        height = h;

        final ArrayList<Overlay> list = children;
        final int count = list.size();
        // The sizes read below come from preferredSize and measured as asLayout left them, so
        // asLayout is expected to have run first.
        final float totalSize = getTotalSize();

        final Vec2 ms = preferredSize;
        final float preferredSize = getItemCrossSize(ms);
        final float stretchSize = getAvailableSize();
        final float maxSize = getItemMainSize(ms);

        final float preferredHeight = preferredSize == -1 ? totalSize : preferredSize;
        final float maxHeight = maxSize == -1 ? stretchSize : maxSize;

        final float height = stretchSize == 0 ? getItemMainSize(ms) : stretchSize;

        float dt = this.spacing;
        Extent extent = new Extent();
        extent.start   = getItemCrossSize(ms);
        extent.length  = getItemCrossSize(measured);

        float equalSize = 0;
        float ratio = 1;

        if (orientation == 2) {
            switch (mode) {
                // Mode 1 scales every child so that children plus gaps fill totalSize: with total
                // 200, preferred 150, spacing 10 and three children the factor is 180 / 130. Mode
                // 2 gives each child an equal share.
                case 1: ratio = (totalSize - dt * (count - 1)) / (preferredHeight - dt * (count - 1)); break;
                case 2: equalSize = Math.min(totalSize, preferredHeight) / count; break;
            }
        }
        else if (orientation == 4 || preferredHeight > totalSize) {
            // shrink the spacing so the children fit, scaling them if no spacing is left
            dt = count < 2 ? 0 : Math.max(0, (totalSize - preferredHeight) / (count - 1) + this.spacing);
            // Take total 90, preferred 120 (heights 100 plus two gaps of 10) and three children:
            // the new gap is -30 / 2 + 10 = -5, clamped to 0. The unspaced sum of 100 is then
            // measured, and every child is scaled by 0.9.
            extent = computeSpacing(dt);
            if (dt == 0) ratio = totalSize / extent.start;
        }

        final float crossStart = getCrossStart();
        float startY = crossStart;
        final float startX = getStartOffset();
        for (Overlay overlay : list) {
            final Vec2 itemMetrics = overlay.getMetrics();
            // In mode 1 an unsized child takes the length not used by the sized children and their
            // gaps; mode 2 uses the equal share, and other modes use 0.
            final float mainSize = (mode == 1 ?
                                        (getItemCrossSize(itemMetrics) == -1 ? (totalSize - extent.length - dt) :
                                         getItemCrossSize(itemMetrics) * ratio) :
                                    mode == 2 ? equalSize :
                                    0);
            float crossSize = (alignment == 1 ? height :
                               alignment == 0 ? Math.min(height, getItemMainSize(itemMetrics)) :
                               alignment != 2 ? 0 :
                               Math.min(height, maxHeight));
            // Math.min with -1 yields -1, so an unsized child is widened to the full cross size.
            if (alignment == 0 && crossSize == -1) crossSize = height;
            // Fill 0 centres the child within the cross size.
            final float sx = fill == 0 ? (startX + (height - crossSize) * .5f) : startX;
            layoutChild(overlay, startY, sx, mainSize, crossSize);
            startY += mainSize + dt;
        }

        // Orientation 0 reports the length actually used, minus the trailing gap; other
        // orientations report the full size.
        setBounds(startX, orientation == 0 ? (startY - dt - crossStart) : totalSize, height);
    }

    @RuntimeMethodTag public final void addChild(final Overlay overlay) {
        children.add(overlay);
    }

    public final void add(final Overlay overlay) {
        addChild(overlay);
    }

    public final void append(final Overlay overlay) {
        addChild(overlay);
    }
}
