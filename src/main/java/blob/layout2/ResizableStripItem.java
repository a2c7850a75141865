/*
 * Wraps a child widget on a layout editing surface. Sizing, alpha and rendering always pass
 * through to the child. While `forwarding` is true, input also goes to the child. Otherwise this
 * widget moves or resizes the child itself. A gesture runs onPress, which picks activeHandle, then
 * onDrag, which calls applyDrag and then commitBounds on each change. onRelease commits once more
 * and pushes the element's position and size from press time to the parent LayoutPanel's history.
 * commitBounds clamps to the parent viewport, applies smart snap or grid snap, and enforces the
 * element's size limits. It then stores position and size as fractions of the viewport. Long-press
 * or double-tap callbacks set suppressNextRelease, which cancels the rest of the gesture.
 */
package blob.layout2;

import blob.mixer9.Element;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.ey.DragController;
import blob.ey.DoubleTapDetector;
import blob.grid.GridSnap;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.listeners.ItemListener;
import blob.annotation.Marker;
import blob.screen.ActivityNavigator;
import blob.render2.BatchRenderer;
import blob.table.TableListener;
import blob.f0.Dimens;
import blob.ui3.Widget;

public final class ResizableStripItem extends Widget implements IntListener, IntValueListener, ItemListener<Object> {

    /**
     * MOVE draws corner handles when selected, TRANSFORM_SIZE picks a handle from a 3x3 zone grid
     * and uses the resize color, and MIN_MAX leaves activeHandle unchanged on press.
     */
    static final int MODE_MOVE = 0, MODE_TRANSFORM_SIZE = 1, MODE_TRANSFORM_MIN_MAX = 2;

    /* Members declaration */
    public final LayoutPanel parentContainer;

    /**
     * One of the MODE_ constants; read by onPress and render.
     */
    @Marker
    public int dragMode = MODE_MOVE;

    /**
     * May be null; receives this item through onItemSelected from onIntChanged and onItemChanged
     * from onIntValue.
     */
    public TableListener<ResizableStripItem> listener;
    /**
     * Corner squares in the same space as boundsX and boundsY, rebuilt by every updateLayout.
     */
    public final Rect2 handleBottomLeft = new Rect2();
    public final Rect2 handleTopLeft = new Rect2();
    public final Rect2 handleBottomRight = new Rect2();
    public final Rect2 handleTopRight = new Rect2();

    public final float resizeHandleColor;
    public final float moveHandleColor;
    public final Widget delegate;
    /**
     * Supplies locked and the min and max sizes, and receives position and size as viewport
     * fractions.
     */
    public final Element sizeConstraints;

    public final DragController dragHelper;
    public final DoubleTapDetector tapHelper;

    public boolean selected;
    // 0 moves the item, 1-8 resize it from an edge or a corner
    public int activeHandle = 0;

    /**
     * Bounds before the latest applyDrag; commitBounds compares against them to tell whether the
     * left or bottom edge moved.
     */
    public final Rect2 previousBounds = new Rect2();
    /**
     * Copies of the element's position and size taken at press, handed to pushHistory on release.
     */
    public Vec2 startMinSize;
    public Vec2 startMaxSize;

    /**
     * When true, input, focus and pointer moves go to the child, and no border or handles are
     * drawn.
     */
    public boolean forwarding;

    public ResizableStripItem(ActivityNavigator context, Widget child, LayoutPanel parentContainer, Element sizeConstraints) {
        super(context);
        this.dragHelper = new DragController(this, this, this);
        this.tapHelper = new DoubleTapDetector(this);
        this.delegate = child;
        this.parentContainer = parentContainer;
        this.sizeConstraints = sizeConstraints;
        resizeHandleColor = Dimens.toColorValue(Widget.PALETTE.stylesheet.mergedRule("resize-handle").block.getColor("color"));
        moveHandleColor = Dimens.toColorValue(Widget.PALETTE.stylesheet.mergedRule("move-handle").block.getColor("color"));
    }

    @Override
    public final boolean acceptsPoint(float x, float y) {
        // When not forwarding, the child never claims a point through this wrapper.
        return forwarding ? delegate.acceptsPoint(x, y) : false;
    }

    @Override
    public final boolean isContainer() {
        return delegate.isContainer();
    }

    @Override
    public final void onWheel(int scroll) {
        delegate.onWheel(scroll);
    }

    @Override
    public final void setPosition(float x, float y) {
        delegate.setPosition(x, y);
    }

    @Override
    public final void updateLayout() {
        // Each handle is a square of 20 units centred on a corner; with unit 1 and bounds (0, 0,
        // 100, 50), the bottom-left square is (-10, -10, 20, 20) and the top-right square is (90,
        // 40, 20, 20).
        float handleSize = Dimens.unit * 20.0f;
        float handleSizeDiv2 = 0.5f * handleSize;
        Rect2 handle = handleBottomLeft;
        handle.x = boundsX - handleSizeDiv2;
        handle.y = boundsY - handleSizeDiv2;
        handle.width = handleSize;
        handle.height = handleSize;
        handle = handleTopLeft;
        handle.x = boundsX - handleSizeDiv2;
        handle.y = boundsY + boundsHeight - handleSizeDiv2;
        handle.width = handleSize;
        handle.height = handleSize;
        handle = handleBottomRight;
        handle.x = boundsX + boundsWidth - handleSizeDiv2;
        handle.y = boundsY - handleSizeDiv2;
        handle.width = handleSize;
        handle.height = handleSize;
        handle = handleTopRight;
        handle.x = boundsX + boundsWidth - handleSizeDiv2;
        handle.y = boundsY + boundsHeight - handleSizeDiv2;
        handle.width = handleSize;
        handle.height = handleSize;
    }

    @Override
    public final boolean handlePress(int pointer, int x, int y, int button) {
        return forwarding ? delegate.handlePress(pointer, x, y, button) : tryPress(pointer, x, y, button);
    }

    @Override
    public final void setRatio(float ratio) {
        delegate.setRatio(ratio);
    }

    @Override
    public final boolean handleDrag(int x, int y, int pointer) {
        return forwarding ? delegate.handleDrag(x, y, pointer) : tryDrag(x, y, pointer);
    }

    @Override
    public final boolean handleRelease(int x, int y, int pointer, int button) {
        return forwarding ? delegate.handleRelease(x, y, pointer, button) : tryRelease(x, y, pointer, button);
    }

    /**
     * Used by containsPoint so that the parts of the handles outside the bounds still accept
     * touches.
     */
    public final boolean hitHandle(float x, float y) {
        return handleBottomLeft.contains(x, y)
                || handleTopLeft.contains(x, y)
                || handleBottomRight.contains(x, y)
                || handleTopRight.contains(x, y);
    }

    /**
     * Normalises the current bounds into a final rectangle, writes it into the element as viewport
     * fractions, and pushes it to the child only if it differs.
     */
    public final void commitBounds() {
        Rect2 clampedBounds = new Rect2(boundsX, boundsY, boundsWidth, boundsHeight);
        int handle = activeHandle;

        LayoutPanel host = parentContainer;
        GridSnap gridSnapper = host.grid;
        ConstraintSolver activeEngine = host.handles;
        // The viewport clamp comes first, then smart snap, then grid snap, then size limits;
        // activeHandle tells the clamp and the solver which edges are moving.
        host.clampToViewport(clampedBounds, handle);

        if (host.layoutSettings.settings.smartSnap) {
            activeEngine.applyConstraint(this, clampedBounds, handle);
        }

        // Only axes the solver left unresolved are grid-snapped; each is snapped at both the near
        // and the far corner, and the size is taken as the difference between them.
        if (!activeEngine.horizontalResult.resolved) {
            float snappedRight = gridSnapper.snapPoint(clampedBounds.x + clampedBounds.width, clampedBounds.y + clampedBounds.height).x;
            clampedBounds.x = gridSnapper.snapPoint(clampedBounds.x, clampedBounds.y).x;
            clampedBounds.width = snappedRight - clampedBounds.x;
        }
        if (!activeEngine.verticalResult.resolved) {
            float snappedTop = gridSnapper.snapPoint(clampedBounds.x + clampedBounds.width, clampedBounds.y + clampedBounds.height).y;
            clampedBounds.y = gridSnapper.snapPoint(clampedBounds.x, clampedBounds.y).y;
            clampedBounds.height = snappedTop - clampedBounds.y;
        }

        Element constraints = sizeConstraints;
        Vec2 minConstraint = constraints.getMinSize();
        Vec2 maxConstraint = constraints.getMaxSize();

        // Enforce minimum and maximum size constraints
        float clampedMinWidth = Math.min(maxConstraint.x, Math.max(Math.max(1.0f, minConstraint.x), clampedBounds.width));
        // Width and height each end up at least max(1, min) and at most max, and max wins if the
        // two conflict; with min 40 and max 300, a width of 20 becomes 40.
        float clampedMinHeight = Math.min(maxConstraint.y, Math.max(Math.max(1.0f, minConstraint.y), clampedBounds.height));

        // Adjust position offset if size was clamped during an edge drag
        if (previousBounds.x != clampedBounds.x && clampedMinWidth != clampedBounds.width) {
            clampedBounds.x = clampedBounds.x - (clampedMinWidth - clampedBounds.width);
        }
        if (previousBounds.y != clampedBounds.y && clampedMinHeight != clampedBounds.height) {
            clampedBounds.y = clampedBounds.y - (clampedMinHeight - clampedBounds.height);
        }

        clampedBounds.width = clampedMinWidth;
        clampedBounds.height = clampedMinHeight;

        // Update parent physical ratios (size and position percentages)
        Rect2 viewport = host.viewport;
        float bWidth = viewport.width;
        float bHeight = viewport.height;
        Vec2 pos = constraints.position;
        // Fractions of the viewport; viewport x 0 and width 800 with x 200 gives 0.25, and a
        // zero-size viewport would give infinite or NaN fractions.
        pos.x = (clampedBounds.x - viewport.x) / bWidth;
        pos.y = (clampedBounds.y - viewport.y) / bHeight;
        pos = constraints.size;
        pos.x = clampedBounds.width / bWidth;
        pos.y = clampedBounds.height / bHeight;

        // Apply clamped properties back into wrapper layout bounds
        boundsX = clampedBounds.x;
        boundsY = clampedBounds.y;
        boundsWidth = clampedBounds.width;
        boundsHeight = clampedBounds.height;
        updateLayout();

        Widget canvas = delegate;
        // The child is updated only on an actual change.
        if (canvas.boundsX != boundsX
                || canvas.boundsY != boundsY
                || canvas.boundsWidth != boundsWidth
                || canvas.boundsHeight != boundsHeight) {
            canvas.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }
    }

    @Override
    public final boolean onPress(float x, float y, int pointer) {
        // x and y are relative to boundsX and boundsY; adding them gives points in the space of
        // the bounds and the handle rectangles.
        if (dragMode != MODE_TRANSFORM_MIN_MAX) {
            float columnStart = boundsX;
            float rowStart = boundsY;
            float pointX = x + columnStart;
            float pointY = y + rowStart;
            // Splits the bounds into thirds. The middle column picks bottom edge 3 below half
            // height and top edge 4 above it. For 90x90 at the origin, (45, 30) gives 3, (45, 70)
            // gives 4, and (10, 10) gives corner 5; a point in the centre cell is checked as 3
            // first.
            if (dragMode == MODE_TRANSFORM_SIZE) {
                float deltaX = boundsWidth / 3.0f;
                float deltaY = boundsHeight / 3.0f;
                float columnMid = columnStart + deltaX;
                float rowMidPlus = rowStart + deltaY;
                float columnEnd = columnMid + deltaX;
                float rowMid = boundsHeight * 0.5f + rowStart;
                float columnLast = columnEnd + deltaX;
                float rowEnd = rowMidPlus + deltaY;
                float rowLast = rowEnd + deltaY;

                if (pointX >= columnStart && pointY >= rowStart && pointX <= columnMid && pointY <= rowMidPlus) {
                    activeHandle = 5;
                } else if (pointX >= columnMid && pointY >= rowStart && pointX <= columnEnd && pointY <= rowMid) {
                    activeHandle = 3;
                } else if (pointX >= columnEnd && pointY >= rowStart && pointX <= columnLast && pointY <= rowMidPlus) {
                    activeHandle = 7;
                } else if (pointX >= columnStart && pointY >= rowMidPlus && pointX <= columnMid && pointY <= rowEnd) {
                    activeHandle = 1;
                } else if (pointX >= columnEnd && pointY >= rowMidPlus && pointX <= columnLast && pointY <= rowEnd) {
                    activeHandle = 2;
                } else if (pointX >= columnStart && pointY >= rowEnd && pointX <= columnMid && pointY <= rowLast) {
                    activeHandle = 6;
                } else if (pointX >= columnMid && pointY >= rowMid && pointX <= columnEnd && pointY <= rowLast) {
                    activeHandle = 4;
                } else if (pointX >= columnEnd && pointY >= rowEnd && pointX <= columnLast && pointY <= rowLast) {
                    activeHandle = 8;
                } else {
                    return false;
                }
            } else if (selected) {
                if (handleBottomLeft.contains(pointX, pointY)) {
                    activeHandle = 5;
                } else if (handleTopLeft.contains(pointX, pointY)) {
                    activeHandle = 6;
                } else if (handleBottomRight.contains(pointX, pointY)) {
                    activeHandle = 7;
                } else if (handleTopRight.contains(pointX, pointY)) {
                    activeHandle = 8;
                }
            }
        }
        // Snapshot for undo and for the right and top edge drags; each new press resets the
        // suppression left by an earlier gesture.
        startMinSize = new Vec2(sizeConstraints.position);
        startMaxSize = new Vec2(sizeConstraints.size);
        suppressNextRelease = false;
        pressX = x;
        dragStartX = x;
        pressY = y;
        dragStartY = y;
        startWidth = boundsWidth;
        startHeight = boundsHeight;
        dragHelper.setMode(pointer);
        tapHelper.isWithinDoubleTap();
        return true;
    }

    @Override
    public final boolean isFocusable() {
        // Abandons any pending long press or tap; a drag still running is finished through
        // onRelease, so it commits unless suppressed.
        dragHelper.cancel();
        tapHelper.clearTap();

        if (dragging) {
            onRelease(0, 0, 0);
        }
        dragging = false;

        return true;
    }

    public boolean suppressNextRelease;
    public float dragStartX, dragStartY;
    public float pressX, pressY;

    @Override
    public final void onIntChanged(int pointer) {
        // Once this fires, later drag events are ignored and the release only resets the handle.
        suppressNextRelease = true;

        if (listener != null) {
            listener.onItemSelected(0, this);
        }
    }

    /**
     * previousBounds is saved before the bounds change, because commitBounds relies on it; an
     * unchanged rectangle skips the commit.
     */
    public final void applyDrag(float x, float y, float width, float height) {
        Rect2 startBounds = previousBounds;
        startBounds.x = boundsX;
        startBounds.y = boundsY;
        startBounds.width = boundsWidth;
        startBounds.height = boundsHeight;

        boundsX = x;
        boundsY = y;
        boundsWidth = width;
        boundsHeight = height;
        updateLayout();

        if (startBounds.x == x
                && startBounds.y == y
                && startBounds.width == width
                && startBounds.height == height) {
            return;
        }

        commitBounds();
    }

    @Override
    public final void setBounds(float x, float y, float width, float height) {
        boundsX = x;
        boundsY = y;
        boundsWidth = width;
        boundsHeight = height;
        updateLayout();
        delegate.setBounds(x, y, width, height);
    }

    @Override
    public final Vec2 getMetrics() {
        return delegate.getMetrics();
    }

    @Override
    public final void onDrag(float x, float y) {
        // After a suppressing callback, and for unselected items, drags change nothing.
        if (suppressNextRelease) {
            return;
        }

        if (!selected) {
            return;
        }

        // Moving at least one unit from the press cancels the pending long press and double tap.
        if (Math.abs(x - pressX) >= Dimens.unit || Math.abs(y - pressY) >= Dimens.unit) {
            dragHelper.cancel();
            tapHelper.clearTap();
        }

        if (sizeConstraints.locked) {
            return;
        }

        // Because x is relative to boundsX, moving the left or bottom edge shifts the origin, so
        // the delta is incremental and is added to the current size. The right and top edges leave
        // the origin in place, so the delta is cumulative and is added to startWidth or
        // startHeight. For example, a left edge at x 100, width 200, pressed at 5: the pointer
        // moves 10, so local x is 15 and the result is x 110, width 190.
        float deltaX = x - dragStartX;
        float deltaY = y - dragStartY;

        switch (activeHandle) {
            case 0:
                applyDrag(boundsX + deltaX, boundsY + deltaY, boundsWidth, boundsHeight);
                return;
            case 1:
                applyDrag(boundsX + deltaX, boundsY, boundsWidth - deltaX, boundsHeight);
                return;
            case 2:
                applyDrag(boundsX, boundsY, startWidth + deltaX, boundsHeight);
                return;
            case 3:
                applyDrag(boundsX, boundsY + deltaY, boundsWidth, boundsHeight - deltaY);
                return;
            case 4:
                applyDrag(boundsX, boundsY, boundsWidth, startHeight + deltaY);
                return;
            case 5:
                applyDrag(boundsX + deltaX, boundsY + deltaY, boundsWidth - deltaX, boundsHeight - deltaY);
                return;
            case 6:
                applyDrag(boundsX + deltaX, boundsY, boundsWidth - deltaX, startHeight + deltaY);
                return;
            case 7:
                applyDrag(boundsX, boundsY + deltaY, startWidth + deltaX, boundsHeight - deltaY);
                return;
            case 8:
                applyDrag(boundsX, boundsY, startWidth + deltaX, startHeight + deltaY);
                return;
            default:
                break;
        }
    }

    public float startWidth, startHeight;

    @Override
    public final void onIntValue(int pointer) {
        suppressNextRelease = true;
        tapHelper.clearTap();

        if (listener != null) {
            listener.onItemChanged(0, this);
        }
    }

    @Override
    public final void setAlpha(float alpha) {
        delegate.setAlpha(alpha);
    }

    @Override
    public final void onFocusChanged(boolean gainedFocus) {
        if (forwarding) {
            delegate.onFocusChanged(gainedFocus);
        }
    }

    @Override
    public final void getRoot() {
        delegate.getRoot();
    }

    @Override
    public final boolean containsPoint(float x, float y) {
        // When selected, the hit area grows to include the handles, which stick out half a handle
        // beyond the bounds.
        return super.containsPoint(x, y) || (selected && hitHandle(x, y));
    }

    @Override
    public final void disposeAll() {
        super.disposeAll();
        delegate.disposeAll();
    }

    @Override
    public final void render(BatchRenderer renderer, float parentAlpha) {
        delegate.render(renderer, parentAlpha);
        // The child is always drawn first; the border and handles are drawn only for a selected
        // item that is not forwarding.
        if (forwarding || !selected) {
            return;
        }

        float handleColor = (dragMode == MODE_TRANSFORM_SIZE) ? resizeHandleColor : moveHandleColor;
        renderer.batch.colorBits = handleColor;
        drawBorder(renderer, boundsX, boundsY, boundsWidth, boundsHeight, Dimens.unit);
        // Corner handles are drawn only in move mode and only when the element is not locked.
        if (dragMode == MODE_MOVE && !sizeConstraints.locked) {
            Rect2 handle = handleBottomLeft;
            drawBorder(renderer, handle.x, handle.y, handle.width, handle.height, Dimens.unit);
            handle = handleTopLeft;
            drawBorder(renderer, handle.x, handle.y, handle.width, handle.height, Dimens.unit);
            handle = handleBottomRight;
            drawBorder(renderer, handle.x, handle.y, handle.width, handle.height, Dimens.unit);
            handle = handleTopRight;
            drawBorder(renderer, handle.x, handle.y, handle.width, handle.height, Dimens.unit);
        }
    }

    @Override
    public final void onItem(int id, Object value) {
        // Treated the same as the onIntValue callback.
        onIntValue(0);
    }

    @Override
    public final boolean onPointerMove(int x, int y) {
        return forwarding ? delegate.onPointerMove(x, y) : false;
    }

    @Override
    public final void onRelease(float x, float y, int pointer) {
        // The drag and tap helpers are always notified, even when the release is then ignored.
        dragHelper.endDrag();
        tapHelper.registerTap();

        if (suppressNextRelease) {
            suppressNextRelease = false;
            activeHandle = 0;
            return;
        }

        if (sizeConstraints.locked) {
            activeHandle = 0;
            return;
        }

        // Commits the final bounds and records the press-time position and size so the parent can
        // undo the whole gesture as one step.
        commitBounds();
        Vec2 min = startMinSize;
        Vec2 max = startMaxSize;

        LayoutPanel dashboard = parentContainer;
        dashboard.pushHistory(this, min, max);

        activeHandle = 0;
    }
}
