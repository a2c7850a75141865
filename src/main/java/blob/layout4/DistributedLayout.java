/*
 * Splits its area among children by weight, side by side in mode 1 and stacked in any other mode.
 * Each add call appends a child and a parallel Slot, so slots.get(i) belongs to children.get(i).
 * setBounds first clamps any share outside its limits and takes that slot out of the shared pool.
 * The chosen Distributor then walks the children, sizing each from the pool and advancing its
 * cursor.
 */
package blob.layout4;

import blob.annotation.RuntimeMethodOrParamTag;
import blob.annotation.RuntimeMethodTag;
import blob.geom.Vec2;
import blob.overlay.Overlay;

import java.util.ArrayList;

public final class DistributedLayout extends LayoutBox {

    /**
     * Holds a child's weight and optional limits, where -1 disables a limit; resolvedSize holds a
     * pinned size, and 0 means the slot still takes a share of the pool.
     */
    public static final class Slot {
        public final float weight;
        public final float minSize;
        public final float maxSize;
        public float resolvedSize;

        public Slot(final float weight, final float minSize, final float maxSize) {
            this.weight = weight;
            this.minSize = minSize;
            this.maxSize = maxSize;
        }
    }

    public final ArrayList<Slot> slots = new ArrayList<Slot>();
    public final int mode;
    public float totalWeight;
    public float spacing;
    public final Distributor distributor;

    /**
     * Preferred size starts as -1 on both axes; asLayout later fills only the axis across the
     * split.
     */
    public DistributedLayout(@RuntimeMethodOrParamTag int mode) {
        this.mode = mode;
        preferredSize.x = -1;
        preferredSize.y = -1;
        distributor = mode == 1 ? new RatioDistributor() : new FixedDistributor();
    }

    /**
     * Reports the largest child size across the split, height in mode 1 and width otherwise; any
     * child at -1 makes the result -1.
     */
    @Override public final LayoutBox asLayout() {
        Vec2 measured = this.preferredSize;
        float sum;
        final int mode = this.mode;
        final ArrayList<Overlay> it = children;

        if (mode == 1) {
            // find tallest preferred height
            sum = 0;
            for (int i = 0, count2 = it.size(); i < count2; i++) {
                final Vec2 child2 = it.get(i).getMetrics();
                float hh = child2.y;
                if (hh == -1) {
                    sum = hh;
                    break;
                }
                sum = Math.max(sum, hh);
            }
            measured.y = sum;
        }
        else {
            // find widest preferred width
            sum = 0;
            for (int i = 0, count3 = it.size(); i < count3; i++) {
                final Vec2 child3 = it.get(i).getMetrics();
                float ww = child3.x;
                if (ww == -1) {
                    sum = ww;
                    break;
                }
                sum = Math.max(sum, ww);
            }
            measured.x = sum;
        }
        return this;
    }

    @Override public final void setBounds(final float x, final float y, final float width, final float height) {
        left   = x;
        top    = y;
        this.width  = width;
        this.height = height;

        final Distributor distributor = this.distributor;
        // The pool starts as the full weight and the size left after the gaps between children.
        distributor.remainingWeight = totalWeight;
        distributor.remainingSpace = distributor.getAvailableSpace();

        // slots whose share falls outside their limits are pinned and leave the shared pool
        for (Slot slot : slots) {
            slot.resolvedSize = 0;
            // The pool shrinks while this loop runs, so later slots are measured against what
            // earlier pins left. Take width 300, no spacing and three weight-1 slots where the
            // first has min 150: its share of 100 is pinned to 150, leaving weight 2 and space
            // 150, so the other two get 75 each.
            final float weight = slot.weight, size = distributor.computeSize(slot);
            if (slot.minSize != -1 && size < slot.minSize) {
                slot.resolvedSize = slot.minSize;
                distributor.remainingWeight -= weight;
            }
            if (slot.maxSize != -1 && size > slot.maxSize) {
                slot.resolvedSize = slot.maxSize;
                distributor.remainingWeight -= weight;
            }
            // Unpinned slots subtract 0 here, so their space stays in the pool.
            distributor.remainingSpace -= slot.resolvedSize;
        }

        // The cursor starts at the top-left corner, and each layoutChild call advances it.
        distributor.originX = left;
        distributor.originY = top;

        final ArrayList<Overlay> children = this.children;
        final int count = children.size();

        for (int i = 0; i < count; i++) {
            distributor.layoutChild(children.get(i), slots.get(i));
        }
    }

    /**
     * Inner class: each instance reads the enclosing layout's size, spacing and children, and
     * carries the cursor and pool that setBounds prepares.
     */
    public abstract class Distributor {
        public float originX, originY;
        public float remainingWeight;
        public float remainingSpace;

        public abstract float getAvailableSpace();
        public abstract float computeSize(Slot slot);
        public abstract void layoutChild(final Overlay child, final Slot slot);
    }

    public final class FixedDistributor extends Distributor {

        @Override public final float getAvailableSpace() {
            DistributedLayout outer = DistributedLayout.this;
            return outer.height - outer.spacing * (outer.children.size() - 1);
        }

        @Override public final float computeSize(final Slot slot) {
            // A pinned slot keeps its fixed size; otherwise it gets its weight's fraction of the
            // remaining space.
            return slot.resolvedSize != 0 ? slot.resolvedSize : slot.weight / remainingWeight * remainingSpace;
        }

        @Override public final void layoutChild(final Overlay child, final Slot slot) {
            DistributedLayout outer = DistributedLayout.this;
            final float size  = computeSize(slot);
            // Gives the child the full width and the computed height, then moves the cursor down
            // by that height plus spacing.
            child.setBounds(originX, originY, outer.width, size);
            originY += size + outer.spacing;
        }
    }

    public final class RatioDistributor extends Distributor {

        @Override public final float getAvailableSpace() {
            DistributedLayout outer = DistributedLayout.this;
            return outer.width - outer.spacing * (outer.children.size() - 1);
        }

        @Override public final float computeSize(final Slot slot) {
            return slot.resolvedSize != 0 ? slot.resolvedSize : slot.weight / remainingWeight * remainingSpace;
        }

        @Override public final void layoutChild(final Overlay child, final Slot slot) {
            DistributedLayout outer = DistributedLayout.this;
            final float size  = computeSize(slot);
            // Gives the child the full height and the computed width, then moves the cursor right
            // by that width plus spacing.
            child.setBounds(originX, originY, size, outer.height);
            originX += size + outer.spacing;
        }
    }

    /**
     * Adds a slot with no limits; its weight also raises totalWeight.
     */
    @RuntimeMethodTag public final void addChild(final Overlay child, @RuntimeMethodOrParamTag final float ratio) {
        totalWeight += ratio;
        children.add(child);
        slots.add(new Slot(ratio, -1, -1));
    }

    public final void addFixedChild(final Overlay child, final float ratio, final float minSize, final float maxSize) {
        totalWeight += ratio;
        children.add(child);
        slots.add(new Slot(ratio, minSize, maxSize));
    }
}
