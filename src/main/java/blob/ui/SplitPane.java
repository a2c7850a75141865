/*
 * Places two panes side by side with a draggable handle between them. The split fraction decides
 * how the width left after the handle is divided, and collapsed mode gives the whole area to the
 * first pane. A press on the handle sets the owner's dragging flag, later drags move the split
 * through onDrag, and release clears the flag. The nested DragHandle draws a thin line with a
 * column of grip squares and switches the system cursor while it is hot.
 */
package blob.ui;

import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.layout2.StateController;
import blob.layout2.ZoomPanTool;
import blob.netheader.AppConfigurator;
import blob.tabs.GridCell;
import blob.tabs.ScrollTabBar;
import blob.css.Stylesheet;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import com.badlogic.gdx.graphics.Cursor.SystemCursor;

public final class SplitPane extends SimpleActorGroup {

    // region Properties
    public final Vec2 dragPoint;
    public final ZoomPanTool first;
    public final StateController second;
    public final DragHandle handle;
    /**
     * Lower and upper bounds applied to split in onDrag.
     */
    public final float minSplit;
    public float maxSplit;
    /**
     * Set through setCollapsed, which also hides or shows the second pane and the handle.
     */
    public boolean collapsed;
    /**
     * Fraction of the width left after the handle that goes to the first pane. It starts at 0.5.
     */
    public float split;
    /**
     * True from a handle press until release. While set, handlePress ignores new presses and
     * handleDrag routes movement to onDrag.
     */
    public boolean dragging;
    // endregion

    // region Populate
    /**
     * Creates a split pane
     *
     * @param context The navigation.
     * @param first  The pane widget.
     * @param second The main content.
     */
    public SplitPane(ActivityNavigator context, ZoomPanTool first, StateController second) {
        super(context);
        this.split = 0.5f;
        this.minSplit = 0.1f;
        this.maxSplit = 0.9f;
        this.collapsed = false;

        // The handle receives this pane so that its onPress can start dragging here.
        this.handle = new DragHandle(this.context, this);
        this.dragging = false;
        this.dragPoint = new Vec2(0, 0);

        this.first = first;
        this.second = second;
        this.addChild(first);
        this.addChild(second);
        this.addChild(this.handle);
    }
    // endregion

    // region Drawable

    @Override
    public final void updateLayout() {
        ZoomPanTool first = this.first;
        // When collapsed only the first pane is resized; the second pane and the handle keep their
        // old bounds but are hidden by setCollapsed.
        if (this.collapsed) {
            // Just use the first pane
            first.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
            return;
        }

        // With boundsWidth 1000 and HANDLE_SIZE 2, the handle is 50 wide and the gutter is 950. At
        // split 0.5 the first pane is 475 wide, the handle starts 475 in, and the second pane
        // starts 525 in and is 475 wide.
        float handleWidth = Dimens.HANDLE_SIZE * 25.0f;
        float gutter = this.boundsWidth - handleWidth;

        // first layout
        first.setBounds(this.boundsX, this.boundsY, this.split * gutter, this.boundsHeight);

        // handle layout
        this.handle.setBounds(this.boundsX + first.boundsWidth, this.boundsY, handleWidth, this.boundsHeight);

        // second layout
        this.second.setBounds(this.boundsX + first.boundsWidth + handleWidth, this.boundsY,
                (1 - this.split) * gutter, this.boundsHeight);
    }
    // endregion

    // region Input
    @Override
    public final boolean handlePress(int x, int y, int pointer, int button) {
        // if in dragging mode
        if (this.dragging) return false;

        // update drag point
        this.dragPoint.x = x - this.boundsX;
        // The drag point is kept relative to the pane's origin, the same space onDrag receives, so
        // the first delta is measured from the press position.
        this.dragPoint.y = y - this.boundsY;

        // try handle
        if (this.handle.tryPress(x, y, pointer, button)) {
            // The handle gets the first chance at the press; when it claims it, neither pane sees
            // the press.
            return true;
        }

        // Presses outside the first pane go to the second pane even if the point is not inside it.
        return this.first.containsPoint(x, y)
                ? this.first.handlePress(x, y, pointer, button)
                : this.second.handlePress(x, y, pointer, button);
    }

    @Override
    public final boolean handleDrag(int x, int y, int pointer) {
        if (this.dragging) {
            // override for dragging state
            this.onDrag(x - this.boundsX, y - this.boundsY);
            return true;
        }
        // Without an active handle drag, the default group drag handling applies.
        return super.handleDrag(x, y, pointer);
    }

    @Override
    public final boolean handleRelease(int x, int y, int pointer, int button) {
        if (this.dragging) {
            this.dragging = false;
            DragHandle handle = this.handle;
            handle.dragged = false;
            // Dragging ends here, and the handle's look is recomputed from whether the pointer
            // still hovers it, so the resize cursor stays only while hovering.
            handle.updateHoverState(handle.hovered);
        }
        // The release is still passed to the group after a drag ends.
        return super.handleRelease(x, y, pointer, button);
    }
    // endregion

    // region Collapse
    public final void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;

        Widget second = this.second;
        Widget handle = this.handle;

        // collapse components
        if (collapsed) {
            second.visible = false;
            handle.visible = false;
            // The layout is only recomputed once the pane has a width, that is, after it has been
            // laid out at least once.
            if (this.boundsWidth > 0) this.updateLayout();
        } else {
            second.visible = true;
            handle.visible = true;
            if (this.boundsWidth > 0) this.updateLayout();
        }
    }
    // endregion

    // region Handle
    @Override
    public final void onDrag(float x, float y) {
        // x arrives in pane-local coordinates, and the stored drag point is advanced so that each
        // call applies only the new movement.
        float delta = x - this.dragPoint.x;
        this.dragPoint.x = x;
        // The new fraction is (split × width + delta) / width, clamped. With width 1000 and split
        // 0.5, a delta of 100 gives 0.6, and a delta of 500 gives 1.0, which is clamped to 0.9.
        this.split = Math.min(this.maxSplit, Math.max(this.minSplit, (this.split * this.boundsWidth + delta) / this.boundsWidth));
        this.updateLayout();
    }
    // endregion

    /** Drag handle between panes. */
    public static final class DragHandle extends Widget {
        public final SplitPane owner;
        public final ScrollTabBar background;
        public final Rect2 grip;
        /**
         * The normal color comes from the background-color of the "button drag-handle" rule; the
         * hover color comes from the :hover border-color of the same rule.
         */
        public final float normalColor;
        public final float hoverColor;
        /**
         * Side length of one grip square, recomputed in updateLayout as 3 × HANDLE_SIZE.
         */
        public float handleSize;
        /**
         * hovered follows pointer focus and dragged follows the owner's drag; the handle looks hot
         * when either is true.
         */
        public boolean hovered;
        public boolean dragged;

        public DragHandle(ActivityNavigator context, SplitPane owner) {
            super(context);

            this.background = new ScrollTabBar(this.context, 2);
            this.grip = new Rect2();
            this.owner = owner;

            Stylesheet.Rule rule = scratchVector.stylesheet.mergedRule("button drag-handle");
            this.normalColor = Dimens.colorToFloat(rule.block.getColor("background-color"));
            this.hoverColor = Dimens.colorToFloat(rule.subBlockOrSelf(":hover").getColor("border-color"));

            // The strip starts in its normal color until the first hover or press.
            this.background.borderColor = this.normalColor;
        }

        @Override
        public final void updateLayout() {
            this.handleSize = Dimens.HANDLE_SIZE * 3.0f;

            // center the line in the handle
            this.background.setBounds(
                    this.boundsX + (this.boundsWidth * 0.5f) - (Dimens.HANDLE_SIZE * 0.5f),
                    this.boundsY,
                    Dimens.HANDLE_SIZE,
                    this.boundsHeight);

            // grip area, vertically centered
            float gripHeight = (this.handleSize * 2.0f) * 6;
            this.grip.set(
                    this.boundsX + (this.boundsWidth * 0.25f) - (this.handleSize * 0.5f),
                    this.boundsY + (this.boundsHeight * 0.5f) - (gripHeight * 0.5f),
                    this.boundsWidth * 0.5f + this.handleSize * 0.5f,
                    gripHeight);
        }

        public final void updateHoverState(boolean isHot) {
            GridCell iv = this.background;
            if (isHot) {

                iv.borderColor = this.hoverColor;
                // The cursor is switched through the shared AppConfigurator.cacheStore, so it
                // changes for the whole window.
                AppConfigurator.cacheStore.setCursor(SystemCursor.HorizontalResize);
            } else {
                iv.borderColor = this.normalColor;
                AppConfigurator.cacheStore.setCursor(SystemCursor.Arrow);
            }
        }

        @Override
        public final void getRoot() {
        }

        @Override
        public final void disposeAll() {
            this.background.disposeAll();
            // The cursor is reset on disposal so that a resize cursor is not left behind when the
            // handle goes away.
            AppConfigurator.cacheStore.setCursor(SystemCursor.Arrow);
        }

        @Override
        public final void render(BatchRenderer pool, float opacity) {
            // A collapsed pane hides the handle, so nothing is drawn then.
            if (!this.visible) return;
            this.background.render(pool, opacity);

            // draw handles
            Rect2 bb = this.grip;
            // Rows step by 2 × handleSize from the top of the grip. With a grip height of 12 ×
            // handleSize, this yields six rows of paired squares.
            for (float y = bb.y; y < bb.y + bb.height; y = y + this.handleSize * 2f) {
                pool.drawRegion(renderer, bb.x, y, this.handleSize, this.handleSize);
                pool.drawRegion(renderer, bb.x + bb.width, y, this.handleSize, this.handleSize);
            }
        }

        @Override
        public final void onFocusChanged(boolean isFocused) {
            this.hovered = isFocused;
            // Keeps the resize look while dragging, even after the pointer leaves the handle.
            this.updateHoverState(this.dragged || isFocused);
        }

        @Override
        public final boolean onPress(float x, float y, int pointer) {
            // Sets the owner's dragging flag, so the owner's handleDrag will route movement to its
            // onDrag.
            var overlay = this.owner;
            overlay.dragging = true;

            // For a handle created by SplitPane, the owner's handle field is this same object.
            DragHandle handle = this.owner.handle;
            handle.dragged = true;
            handle.updateHoverState(true);
            return true;
        }

        /**
         * The handle's own drag and release callbacks do nothing; the owning pane handles both
         * while its dragging flag is set.
         */
        @Override
        public final void onDrag(float x, float y) {
        }

        @Override
        public final void onRelease(float x, float y, int pointer) {
        }
    }
}
