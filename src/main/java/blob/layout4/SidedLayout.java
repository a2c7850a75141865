/*
 * A BorderLayout whose four setters store each child in a rotated slot; flipped chooses the
 * direction of the rotation.
 */
package blob.layout4;

import blob.overlay.Overlay;

public final class SidedLayout extends BorderLayout {

    public final boolean flipped;

    public SidedLayout(final float ratio, final boolean flipped) {
        super(ratio);
        this.flipped = flipped;
    }

    /**
     * When flipped, left goes to top, top to bottom, bottom to right and right to left; otherwise
     * left goes to right, top to left, bottom to top and right to bottom.
     */
    @Override public final void setLeftChild(final LayoutBox child) {
        if (flipped) topChild = child;
        else rightChild = child;
    }

    @Override public final void setTopChild(final Overlay child) {
        if (flipped) bottomChild = child;
        else leftChild = child;
    }

    @Override public final void setBottomChild(final Overlay child) {
        if (flipped) rightChild = child;
        else topChild = child;
    }

    @Override public final void setRightChild(final Overlay child) {
        if (flipped) leftChild = child;
        else bottomChild = child;
    }
}
