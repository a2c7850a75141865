/*
 * Scroll pane that pans only along x, with thumb on the bottom edge. computeDeltaY always returns
 * 0, so scrollBy never moves scrollY, and only horizontal drags past Dimens.dragThreshold start
 * scrolling.
 */
package blob.scroll;

import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class HorizontalScrollPane extends ScrollPane {
    @Override
    public final void updateLayout() {
        super.updateLayout();

        final float t = this.skin.getFloat("width") * 2;
        final float offsetX = Dimens.scrollbarSize;
        // Bar thickness is the skin's width doubled, times Dimens.scrollbarSize, measured up from
        // the bottom edge.
        this.thumb.y = (this.boundsY + this.boundsHeight) - offsetX * t;
        this.thumb.height = offsetX * t;
    }

    @Override
    public final boolean needsScroll(final float deltaX, final float deltaY) {
        return deltaX < 0.0f;
    }

    @Override
    public final float computeDeltaX(final float deltaX) {
        // Content fits, so the bar collapses to zero size and the step passes through unchanged.
        if (this.visibleRatioX >= 1.0f) {
            this.thumb.x = 0.0f;
            this.thumb.width = 0.0f;
            return deltaX;
        }

        // frac runs from 0 at scroll 0 to 1 at minX. For example, minX -300 and a target of -150
        // give 0.5, so with width 200 and ratio 0.4 the 80-wide bar starts 60 in.
        final float frac = (this.scrollX + deltaX) / this.minX;
        final float boundsWidthF = this.boundsWidth;
        final float w = this.visibleRatioX * boundsWidthF;
        this.thumb.x = this.boundsX + frac * (boundsWidthF - w);
        this.thumb.width = w;
        return deltaX;
    }

    @Override
    public final float computeDeltaY(final float deltaY) {
        return 0.0f;
    }

    @Override
    public final void scrollToChild(final int index) {
        if (index < 0 || index >= this.children3.size()) {
            return;
        }

        final Widget actor = ((ChildEntry) this.children3.get(index)).actor;
        final float actorLeft = this.boundsX - this.scrollX;
        final float actorRight = actorLeft + this.boundsWidth;

        // Scrolls only if the child sticks out past the left or right edge of the viewport.
        if (actorLeft > actor.boundsX || actorRight < actor.boundsX + actor.boundsWidth) {
            this.scrollTo(this.boundsX - actor.boundsX, 0, actor.boundsWidth);
        }
    }

    @Override
    public final boolean isDragBeyondThreshold(final float startX, final float startY, final float posX, final float posY) {
        return Math.abs(posX - startX) > Dimens.dragThreshold;
    }

    public HorizontalScrollPane(final ActivityNavigator navigator) {
        super(navigator);
    }
}
