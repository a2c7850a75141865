/*
 * Pan-and-zoom container that shows a LayoutPanel inside a ZoomPane. The zoom lives in zoomValue,
 * which setZoom keeps between 0.6 and 2.5, and the interaction mode lives in modeState (0 default,
 * 1 pan, 2 selection). A kind-0 ResponseHandler mirrors that mode to the panel's selection box and
 * the cursor. Scroll, pointer, key, typed-character and pinch input either pan the pane through
 * panBy or nudge, or change the zoom while shifting the pan so the content under an anchor point
 * stays put. While passThrough is set, most handlers defer to the superclass and panBy does
 * nothing. updateLayout sizes the pane to this widget and the grid, and render paints a backdrop
 * and the scaled grid area under the children.
 */
package blob.layout2;

import blob.consumer.RackSelectConsumer;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Cursor.SystemCursor;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.gesture.TouchGestureTracker;
import blob.layer.TextureRegion;
import blob.f0.Dimens;
import blob.pref.ValueHolder;
import blob.netheader.AppConfigurator;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.palette3.Palette;
import blob.ui.ZoomPane;
import blob.ui3.Widget;

import java.util.ArrayList;

import org.dranevik.data.paint.Color;

public final class ZoomPanTool extends SimpleActorGroup implements TouchGestureTracker.GestureListener {
    public final ZoomPane<LayoutPanel> canvas;
    public final ValueHolder zoomValue;
    public final ValueHolder modeState;
    public final LayoutPanel owner;
    public final TouchGestureTracker gestures;
    public final Rect2 gridSize;
    public float startZoom;
    public Vec2 anchor;
    public boolean zoomReady;
    public float scale;
    public boolean passThrough;
    public boolean hovered;
    /**
     * Last hover position, used as the scroll-zoom anchor when it lies over the canvas.
     */
    public final Vec2 lastPointer;
    /**
     * Pointer that started a middle-button pan, or -1 when none is active.
     */
    public int panPointerId;
    public boolean dragging;
    /**
     * Position of the previous drag event, so each move pans only by the distance since then.
     */
    public final Vec2 dragStart;
    /**
     * Previous pinch focal point; an x of 0 is read as having no previous focus.
     */
    public final Vec2 lastDelta;
    /** Zoom and pan kept while the layout is previewed, restored when preview ends. */
    public float savedScale = 1.0f;
    public Vec2 savedOffset = new Vec2(0.0f, 0.0f);

    public ZoomPanTool(ActivityNavigator activityNavigator, LayoutPanel layoutPanel) {
        super(activityNavigator);
        this.zoomValue = new ValueHolder(Float.valueOf(1.0f));
        this.panPointerId = -1;
        this.modeState = new ValueHolder(0);
        this.lastPointer = new Vec2(0.0f, 0.0f);
        this.dragStart = new Vec2(0.0f, 0.0f);
        this.gridSize = new Rect2();
        this.gestures = new TouchGestureTracker(this);
        this.lastDelta = new Vec2(0.0f, 0.0f);
        this.owner = layoutPanel;
        // The stylesheet color is copied before its alpha is set to 60, so the shared rule's color
        // object is left unchanged.
        Color color = Widget.PALETTE.stylesheet.mergedRule("area diagram-grid").block.getColor("color");
        if (color != null) {
            Color copy = new Color();
            copy.abgrValue = color.abgrValue;
            copy.setAlpha(60);
            color = copy;
        }
        layoutPanel.viewport2.gridColor = Dimens.colorToFloat(color);
        this.zoomValue.addListener(new RackSelectConsumer(3, this));
        // Mode changes drive the panel's selection box and the cursor through the kind-0 handler.
        this.modeState.addListener(new ResponseHandler(0, layoutPanel));
        this.canvas = new ZoomPane<>(activityNavigator, layoutPanel);
        addActor(this.canvas);
    }

    @Override
    public final boolean acceptsPoint(float amountX, float amountY) {
        if (!this.visible) {
            return false;
        }
        boolean z = this.hovered;
        // Scroll zooms only while the widget is hovered and not in pass-through.
        if (!z || this.passThrough) {
            return false;
        } else if (z) {
            // amountY is negated, and each unit changes zoom by 0.15. For example, amountY = -1 at zoom 1.0
            // gives 1.15.
            float scrollAmount = -amountY;
            ValueHolder valueHolder = this.zoomValue;
            // The zoom is read before setZoom so appliedChange is the change left after clamping.
            // At 2.5 a further scroll-up gives 0, which makes the pan shift below 0 too.
            float oldZoom = ((Float) valueHolder.value).floatValue();
            setZoom((0.15f * scrollAmount) + oldZoom);
            float appliedChange = ((Float) valueHolder.value).floatValue() - oldZoom;
            ZoomPane<LayoutPanel> zoomPane = this.canvas;
            float anchorX = zoomPane.boundsWidth * 0.5f;
            float anchorY = zoomPane.boundsHeight * 0.5f;
            Vec2 pointer = this.lastPointer;
            // zoom around the pointer when it is over the canvas
            if (zoomPane.containsPoint(pointer.x, pointer.y)) {
                anchorX = pointer.x - zoomPane.boundsX;
                anchorY = pointer.y - zoomPane.boundsY;
            }
            float previousZoom = ((Float) valueHolder.value).floatValue() - appliedChange;
            float newZoom = ((Float) valueHolder.value).floatValue();
            Vec2 offset = zoomPane.getOffset();
            float offsetX = offset.x;
            float offsetY = offset.y;
            // The shift keeps the content under the anchor in place. For example, with anchor 100,
            // offset 0 and zoom going from 1.0 to 1.15, it is 100 − 100 × 1.15 − 0 = −15. Content
            // point 100, now drawn at 115, then lands back at 100.
            panBy(anchorX - (anchorX - offsetX) / previousZoom * newZoom - offsetX, anchorY - (anchorY - offsetY) / previousZoom * newZoom - offsetY);
            // The superclass receives the negated vertical amount, not the raw one.
            return super.acceptsPoint(amountX, scrollAmount);
        } else {
            return false;
        }
    }

    @Override
    public final void updateLayout() {
        // In pass-through the pane fills the widget and the zoom is left untouched.
        if (this.passThrough) {
            Rect2 grid = this.gridSize;
            float gridWidth = grid.width;
            float gridHeight = grid.height;
            ZoomPane<LayoutPanel> zoomPane = this.canvas;
            zoomPane.contentWidth = gridWidth;
            zoomPane.contentHeight = gridHeight;
            zoomPane.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
            return;
        }
        float y = this.boundsY + 0.0f;
        float height = this.boundsHeight - 0.0f;
        float x = this.boundsX;
        float width = this.boundsWidth - 0.0f;
        Rect2 grid = this.gridSize;
        float gridWidth = grid.width;
        float gridHeight = grid.height;
        ZoomPane<LayoutPanel> zoomPane = this.canvas;
        zoomPane.contentWidth = gridWidth;
        zoomPane.contentHeight = gridHeight;
        zoomPane.setBounds(x + 0.0f, y, width, height);
        // Records the pane's zoom as it stood before the setZoom below.
        this.scale = zoomPane.zoom;
        // The first layout resets the zoom to 1.0; later layouts reapply zoomValue so canvas.zoom
        // and the stored value agree.
        if (this.zoomReady) {
            setZoom((Float) this.zoomValue.value);
            return;
        }
        setZoom(1.0f);
        this.zoomReady = true;
    }

    @Override
    public final boolean handlePress(int x, int y, int pointer, int button) {
        if (this.passThrough) {
            return super.handlePress(x, y, pointer, button);
        }
        if (!this.visible) {
            return false;
        }
        TouchGestureTracker touchGestureTracker = this.gestures;
        // The gesture tracker sees every press first; once it reports an active gesture, the press
        // is consumed here.
        touchGestureTracker.onPointerDown(x, y, pointer, button);
        if (touchGestureTracker.active) {
            invalidate();
            return true;
        }
        ValueHolder valueHolder = this.modeState;
        // Button 2 is the middle button. It switches to pan mode and remembers the pointer so that
        // pointer's release can end it.
        if (button == 2) {
            this.panPointerId = pointer;
            AppConfigurator.cacheStore.setCursor(SystemCursor.AllResize);
            valueHolder.transfer(1, this, valueHolder);
        }
        // In pan mode a press starts a drag without reaching the children.
        if (((Integer) valueHolder.value).intValue() == 1) {
            if (this.dragging) {
                return true;
            }
            this.dragStart.x = x;
            this.dragStart.y = y;
            this.dragging = true;
            return true;
        }
        ArrayList children = this.children;
        int size = children.size();
        // Children get the press in index order; only if none takes it can an empty-canvas drag
        // start, and only in mode 0. Mode 2 returns false.
        for (int index = 0; index < size; index++) {
            if (((Widget) children.get(index)).handlePress(x, y, pointer, button)) {
                return true;
            }
        }
        if (((Integer) valueHolder.value).intValue() != 0) {
            return false;
        }
        if (this.dragging) {
            return true;
        }
        this.dragStart.x = x;
        this.dragStart.y = y;
        this.dragging = true;
        return true;
    }

    @Override
    public final boolean handleDrag(int x, int y, int pointer) {
        if (this.passThrough) {
            return super.handleDrag(x, y, pointer);
        }
        TouchGestureTracker touchGestureTracker = this.gestures;
        touchGestureTracker.onPointerMove(x, y, pointer);
        if (touchGestureTracker.active) {
            return true;
        }
        if (this.dragging) {
            // For example, a drag from (10, 10) to (14, 7) pans by (4, −3) and makes (14, 7) the
            // new origin.
            panBy(x - this.dragStart.x, y - this.dragStart.y);
            this.dragStart.x = x;
            this.dragStart.y = y;
            return true;
        }
        return super.handleDrag(x, y, pointer);
    }

    @Override
    public final boolean handleRelease(int x, int y, int pointer, int button) {
        if (this.passThrough) {
            return super.handleRelease(x, y, pointer, button);
        }
        // Only releasing the pointer that began the middle-button pan leaves pan mode. A
        // space-held pan mode is ended in onKeyUp instead.
        if (pointer == this.panPointerId) {
            this.panPointerId = -1;
            ValueHolder valueHolder = this.modeState;
            valueHolder.transfer(0, this, valueHolder);
        }
        // Any release ends dragging, before the gesture tracker is told.
        this.dragging = false;
        TouchGestureTracker touchGestureTracker = this.gestures;
        touchGestureTracker.onPointerUp(x, y, pointer, button);
        if (touchGestureTracker.active) {
            return true;
        }
        return super.handleRelease(x, y, pointer, button);
    }

    @Override
    public final void onGestureEnd() {
        // Clearing x keeps the next gesture from panning relative to this gesture's last focus.
        this.lastDelta.x = 0.0f;
        this.owner.invalidate();
    }

    public final void panBy(float dx, float dy) {
        // Zero moves are skipped so setPan isn't called needlessly.
        if (this.passThrough || (dx == 0.0f && dy == 0.0f)) {
            return;
        }
        ZoomPane<LayoutPanel> zoomPane = this.canvas;
        zoomPane.setPan(zoomPane.panX + dx, zoomPane.panY + dy);
    }

    public final void nudge(int stepsX, int stepsY) {
        float unit = Dimens.unit;
        ZoomPane<LayoutPanel> zoomPane = this.canvas;
        // Each step moves the pan by 80 × Dimens.unit; nudge calls setPan directly instead of
        // going through panBy.
        zoomPane.setPan(zoomPane.panX + stepsX * unit * 80.0f, zoomPane.panY + stepsY * unit * 80.0f);
    }

    // clamps the zoom to the allowed range before applying it
    public final void setZoom(float zoom) {
        float clamped = Math.max(0.6f, Math.min(2.5f, zoom));
        this.canvas.zoom = clamped;
        ValueHolder valueHolder = this.zoomValue;
        valueHolder.transfer(clamped, this, valueHolder);
    }

    @Override
    public final void getRoot() {
        // The cursor goes back to the arrow before the superclass handles the call.
        AppConfigurator.cacheStore.setCursor(SystemCursor.Arrow);
        super.getRoot();
    }

    @Override
    public final void render(BatchRenderer batchRenderer, float parentAlpha) {
        float packColor = Dimens.packRgbToFloat(0, 0, 0);
        batchRenderer.batch.colorBits = packColor;
        // Paints the whole widget black first.
        batchRenderer.drawRegion(Widget.borderPaint, this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        Palette palette = Widget.PALETTE;
        // The palette's scale, offsetX and offsetY are used as red, green and blue fractions
        // scaled to 0–255.
        float packColor2 = Dimens.packRgbToFloat((int) (palette.scale * 255.0f), (int) (palette.offsetX * 255.0f), (int) (palette.offsetY * 255.0f));
        batchRenderer.batch.colorBits = packColor2;
        ZoomPane<LayoutPanel> zoomPane = this.canvas;
        Vec2 offset = zoomPane.getOffset();
        TextureRegion fillPaint = Widget.borderPaint;
        float fillX = zoomPane.boundsX + offset.x;
        float fillY = zoomPane.boundsY + offset.y;
        Rect2 grid = this.gridSize;
        float zoom = zoomPane.zoom;
        // The grid area starts at the pane origin plus its offset and scales with zoom; for
        // example, a 400 × 300 grid at zoom 1.5 fills 600 × 450. The children are drawn over it.
        batchRenderer.drawRegion(fillPaint, fillX, fillY, grid.width * zoom, grid.height * zoom);
        super.render(batchRenderer, parentAlpha);
    }

    @Override
    public final void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Scroll zoom in acceptsPoint depends on this flag.
        this.hovered = focused;
    }

    @Override
    public final boolean onKeyDown(int keyCode) {
        if (this.passThrough) {
            return dispatchKeyDown(keyCode);
        }
        if (!this.visible) {
            return false;
        }
        ValueHolder valueHolder = this.modeState;
        // Either shift holds selection mode and space holds pan mode. onKeyUp returns to mode 0.
        if (keyCode == Keys.SHIFT_LEFT || keyCode == Keys.SHIFT_RIGHT) {
            valueHolder.transfer(2, this, valueHolder);
            return true;
        } else if (keyCode == Keys.SPACE) {
            valueHolder.transfer(1, this, valueHolder);
            return true;
        } else {
            // The arrow keys nudge the view only while nothing is active in the panel. Otherwise
            // they go to the children.
            if (this.owner.activeItem == null) {
                if (keyCode == Keys.DPAD_DOWN) {
                    nudge(0, 1);
                    return true;
                } else if (keyCode == Keys.DPAD_UP) {
                    nudge(0, -1);
                    return true;
                } else if (keyCode == Keys.DPAD_LEFT) {
                    nudge(1, 0);
                    return true;
                } else if (keyCode == Keys.DPAD_RIGHT) {
                    nudge(-1, 0);
                    return true;
                }
            }
            return dispatchKeyDown(keyCode);
        }
    }

    @Override
    public final boolean onCharTyped(char c) {
        if (super.onCharTyped(c) || this.passThrough) {
            return true;
        }
        if (c == '+') {
            // An amountY of −0.1 raises the zoom by 0.015 around the pointer or the pane center;
            // '-' lowers it by the same amount. If the widget isn't hovered, the zoom doesn't
            // change but the character still counts as handled.
            acceptsPoint(0.0f, -0.1f);
            return true;
        } else if (c == '-') {
            acceptsPoint(0.0f, 0.1f);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode) {
        if (!this.visible) {
            return false;
        }
        ValueHolder valueHolder = this.modeState;
        // Releasing either key returns to mode 0 even if the other is still held.
        if (keyCode == Keys.SHIFT_LEFT || keyCode == Keys.SHIFT_RIGHT) {
            valueHolder.transfer(0, this, valueHolder);
            return true;
        } else if (keyCode == Keys.SPACE) {
            valueHolder.transfer(0, this, valueHolder);
            return true;
        } else {
            return super.onKeyUp(keyCode);
        }
    }

    @Override
    public final boolean onPointerMove(int x, int y) {
        // Stored for scroll-zoom anchoring; the move is always reported as handled.
        this.lastPointer.x = x;
        this.lastPointer.y = y;
        super.onPointerMove(x, y);
        return true;
    }

    @Override
    public final boolean onGestureScale(Vec2 focus, float scaleFactor) {
        if (this.passThrough) {
            return false;
        }
        // A scale factor of 1.2 at zoom 1.0 asks for 1.2, before clamping.
        float zoomChange = scaleFactor - 1.0f;
        if (zoomChange == 0.0f) {
            return true;
        }
        ValueHolder valueHolder = this.zoomValue;
        float oldZoom = ((Float) valueHolder.value).floatValue();
        setZoom(zoomChange + oldZoom);
        float appliedChange = ((Float) valueHolder.value).floatValue() - oldZoom;
        ZoomPane<LayoutPanel> zoomPane = this.canvas;
        float anchorX = zoomPane.boundsWidth * 0.5f;
        float anchorY = zoomPane.boundsHeight * 0.5f;
        if (zoomPane.containsPoint(focus.x, focus.y)) {
            anchorX = focus.x - zoomPane.boundsX;
            anchorY = focus.y - zoomPane.boundsY;
        }
        float previousZoom = ((Float) valueHolder.value).floatValue() - appliedChange;
        float newZoom = ((Float) valueHolder.value).floatValue();
        Vec2 offset = zoomPane.getOffset();
        float offsetX = offset.x;
        float offsetY = offset.y;
        panBy(anchorX - (anchorX - offsetX) / previousZoom * newZoom - offsetX, anchorY - (anchorY - offsetY) / previousZoom * newZoom - offsetY);
        // pan along with the gesture's focal point
        Vec2 previousFocus = this.lastDelta;
        float previousX = previousFocus.x;
        // The first update of a gesture only records the focus. A focus lying at x = 0 is also
        // treated as having no previous point.
        if (previousX != 0.0f) {
            panBy(focus.x - previousX, focus.y - previousFocus.y);
        }
        previousFocus.x = focus.x;
        previousFocus.y = focus.y;
        return true;
    }

    @Override
    public final void onGestureChanged() {
        // The panel is redrawn on each gesture update.
        this.owner.invalidate();
    }
}
