/*
 * Scroll pane that pans only along y, with thumb on the right edge. computeDeltaX always returns
 * 0, and only vertical drags past Dimens.dragThreshold start scrolling. Content overflows when it
 * is taller than the pane.
 */
package blob.scroll;

import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public class VerticalScrollPane extends ScrollPane {
    @Override
    public void updateLayout() {
        super.updateLayout();

        // vertical
        final float t = this.skin.getFloat("width") * 2;
        final float offsetX = Dimens.scrollbarSize;
        // Pinned to the right edge; thickness is the skin's width doubled, times
        // Dimens.scrollbarSize.
        this.thumb.x = (this.boundsX + this.boundsWidth) - offsetX * t;
        this.thumb.width = offsetX * t;
    }

    @Override
    public final boolean needsScroll(final float deltaX, final float deltaY) {
        return deltaY < 0.0f;
    }

    @Override
    public final float computeDeltaX(final float deltaX) {
        return 0.0f;
    }

    @Override
    public final float computeDeltaY(final float deltaY) {
        if (this.visibleRatioY >= 1.0f) {
            this.thumb.y = 0.0f;
            this.thumb.height = 0.0f;
            return deltaY;
        }

        // frac goes from 0 at scroll 0 to 1 at minY, placing the bar's top along the free track.
        final float frac = (this.scrollY + deltaY) / this.minY;
        final float boundsHeightF = this.boundsHeight;
        final float h = this.visibleRatioY * boundsHeightF;
        this.thumb.y = this.boundsY + frac * (boundsHeightF - h);
        this.thumb.height = h;
        return deltaY;
    }

    @Override
    public final void scrollToChild(final int index) {
        if (index < 0 || index >= this.children3.size()) {
            return;
        }

        final Widget actor = ((ChildEntry) this.children3.get(index)).actor;
        final float actorTop = this.boundsY - scrollY;
        // The target centers the child. For example, boundsY 0, height 400 and a child at y 1000
        // with height 100 give target -850, which moves the child to 150..250.
        final float diff = this.boundsHeight - actor.boundsHeight;

        if (actorTop > actor.boundsY || actorTop + this.boundsHeight < actor.boundsY + actor.boundsHeight) {
            this.scrollTo(0, this.boundsY - actor.boundsY + diff * 0.5f, 0);
        }
    }

    @Override
    public final boolean isDragBeyondThreshold(final float startX, final float startY, final float posX, final float posY) {
        return Math.abs(posY - startY) > Dimens.dragThreshold;
    }

    public VerticalScrollPane(final ActivityNavigator navigator) {
        super(navigator);
    }
}
