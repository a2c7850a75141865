/*
 * Scroll pane that pans on both axes. thumb runs along the bottom edge and tracks the x scroll,
 * and horizontalThumb runs along the right edge and tracks the y scroll. updateLayout fixes each
 * bar's thickness and edge. computeDeltaX and computeDeltaY, called from ScrollPane.scrollBy on
 * every step, set each bar's length and offset. Content counts as overflowing when it is wider or
 * taller than the pane.
 */
package blob.scroll;

import blob.f0.Dimens;
import blob.shapes.RoundedBox;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public class BidirectionalScrollPane extends ScrollPane {
    public final RoundedBox horizontalThumb = new RoundedBox();

    public BidirectionalScrollPane(final ActivityNavigator navigator) {
        super(navigator);
        this.horizontalThumb.applyStyle(this.skin);
    }

    @Override
    public void updateLayout() {
        super.updateLayout();

        // scrollbar for the x axis
        final float thumbSize = this.skin.getFloat("width") * 2;
        final float offsetX = Dimens.scrollbarSize;
        // Bar thickness is the skin's width doubled, times Dimens.scrollbarSize. For example,
        // width 3 and size 2 give 12, so thumb sits 12 units above the bottom edge.
        this.thumb.y = (this.boundsY + this.boundsHeight) - offsetX * thumbSize;
        this.thumb.height = offsetX * thumbSize;

        // scrollbar for the y axis
        this.horizontalThumb.x = (this.boundsX + this.boundsWidth) - offsetX * thumbSize;
        this.horizontalThumb.width = offsetX * thumbSize;
    }

    @Override
    public final boolean needsScroll(final float deltaX, final float deltaY) {
        // Receives minX and minY, which are negative when content exceeds the pane on that axis.
        return deltaX < 0.0f || deltaY < 0.0f;
    }

    @Override
    public final void drawScrollbars(final BatchRenderer renderer) {
        // Each scroll resets idleTicks to 30, so both bars show for at most 30 draws after the
        // last movement.
        if (this.idleTicks > 0 && this.overflowing) {
            this.thumb.drawBox(renderer);
            this.horizontalThumb.drawBox(renderer);
            --this.idleTicks;
        }
    }

    @Override
    public final float computeDeltaX(final float deltaX) {
        final float boundsWidthF = this.boundsWidth;

        // Content fits horizontally, so the bar is hidden and -scrollX is returned, which makes
        // scrollBy set scrollX to exactly 0.
        if (this.visibleRatioX >= 1.0f) {
            this.thumb.x = 0.0f;
            this.thumb.width = 0.0f;
            return -this.scrollX;
        }

        // frac is 0 at maxX and 1 at minX. For example, maxX 0, minX -300, width 200 and
        // visibleRatioX 0.4: scrolling to -150 gives frac 0.5 and w 80, so thumb.x = boundsX + 60.
        final float frac = (this.scrollX - this.maxX + deltaX) / (this.minX - this.maxX);
        final float w = this.visibleRatioX * boundsWidthF;
        this.thumb.x = this.boundsX + frac * (boundsWidthF - w);
        this.thumb.width = w;
        return deltaX;
    }

    @Override
    public final float computeDeltaY(final float deltaY) {
        if (this.visibleRatioY >= 1.0f) {
            this.horizontalThumb.y = 0.0f;
            this.horizontalThumb.height = 0.0f;
            return -this.scrollY;
        }

        // Same mapping as computeDeltaX, applied to the y range and horizontalThumb.
        final float frac = (this.scrollY - this.maxY + deltaY) / (this.minY - this.maxY);
        final float boundsHeightF = this.boundsHeight;
        final float h = this.visibleRatioY * boundsHeightF;
        this.horizontalThumb.y = this.boundsY + frac * (boundsHeightF - h);
        this.horizontalThumb.height = h;
        return deltaY;
    }

    @Override
    public final void scrollToChild(final int index) {
        if (index < 0 || index >= this.children3.size()) {
            return;
        }

        final Widget child = ((ChildEntry) this.children3.get(index)).actor;
        // Viewport edges in content coordinates; the child is left alone only if it lies fully
        // inside on both axes.
        final float vpLeft = this.boundsX - scrollX;
        final float vpRight = vpLeft + this.boundsWidth;
        final boolean hVisible = vpLeft <= child.boundsX && vpRight >= child.boundsX + child.boundsWidth;

        final float vpTop = this.boundsY - scrollY;
        final float vpBottom = vpTop + this.boundsHeight;
        final boolean vVisible = vpTop <= child.boundsY && vpBottom >= child.boundsY + child.boundsHeight;

        if (hVisible && vVisible) {
            return;
        }
        // The targets align the child's left and top with the pane's; ScrollPane.scrollTo adjusts
        // the x target and scrollBy clamps both.
        this.scrollTo(this.boundsX - child.boundsX, this.boundsY - child.boundsY, child.boundsWidth);
    }

    @Override
    public final boolean isDragBeyondThreshold(final float startX, final float startY, final float posX, final float posY) {
        return Math.abs(posX - startX) > Dimens.dragThreshold || Math.abs(posY - startY) > Dimens.dragThreshold;
    }
}
