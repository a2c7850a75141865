package blob.layout2;

import blob.consumer.RackSelectConsumer;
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

/**
 * Wraps a LayoutPanel in a ZoomPane and handles wheel, key and pinch zoom and drag or key panning.
 * While passThrough is set, input goes to the superclass and zoom and pan are disabled.
 */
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
    public final Vec2 lastPointer;
    public int panPointerId;
    public boolean dragging;
    public final Vec2 dragStart;
    public final Vec2 lastDelta;
    /** Zoom and pan kept while the layout is previewed, restored when preview ends. */
    public float savedScale = 1.0f;
    public Vec2 savedOffset = new Vec2(0.0f, 0.0f);

    public ZoomPanTool(ActivityNavigator activityNavigator, LayoutPanel layoutPanel) {
        super(activityNavigator);
        this.zoomValue = new ValueHolder(Float.valueOf(1.0f));
        // -1 means no pointer is holding pan mode.
        this.panPointerId = -1;
        // Mode 0 is normal, 1 is pan and 2 is selection box. ResponseHandler kind 0 turns these
        // into cursor and selection-box changes.
        this.modeState = new ValueHolder(0);
        this.lastPointer = new Vec2(0.0f, 0.0f);
        this.dragStart = new Vec2(0.0f, 0.0f);
        this.gridSize = new Rect2();
        this.gestures = new TouchGestureTracker(this);
        this.lastDelta = new Vec2(0.0f, 0.0f);
        this.owner = layoutPanel;
        Color color = Widget.PALETTE.stylesheet.mergedRule("area diagram-grid").block.getColor("color");
        // The style colour is copied so that setting alpha 60 does not change the shared palette
        // entry. A null colour is passed through unchanged.
        if (color != null) {
            Color copy = new Color();
            copy.abgrValue = color.abgrValue;
            copy.setAlpha(60);
            color = copy;
        }
        layoutPanel.viewport2.gridColor = Dimens.colorToFloat(color);
        this.zoomValue.addListener(new RackSelectConsumer(3, this));
        this.modeState.addListener(new ResponseHandler(0, layoutPanel));
        this.canvas = new ZoomPane<>(activityNavigator, layoutPanel);
        addActor(this.canvas);
    }

    @Override
    public final boolean acceptsPoint(float f1, float f2) {
        if (!this.visible) {
            return false;
        }
        boolean z = this.hovered;
        // Zooming happens only while hovered and not in passThrough.
        if (!z || this.passThrough) {
            return false;
        } else if (z) {
            // f2 is negated, and each unit changes zoom by 0.15. For example, f2 = -1 at zoom 1.0
            // gives 1.15.
            float f3 = -f2;
            ValueHolder valueHolder = this.zoomValue;
            float floatValue = ((Float) valueHolder.value).floatValue();
            setZoom((0.15f * f3) + floatValue);
            // This is the change actually applied after clamping, which may be smaller than
            // requested.
            float floatValue2 = ((Float) valueHolder.value).floatValue() - floatValue;
            ZoomPane<LayoutPanel> zoomPane = this.canvas;
            float f4 = zoomPane.boundsWidth * 0.5f;
            float f5 = zoomPane.boundsHeight * 0.5f;
            Vec2 vec2 = this.lastPointer;
            // zoom around the pointer when it is over the canvas
            if (zoomPane.containsPoint(vec2.x, vec2.y)) {
                f4 = vec2.x - zoomPane.boundsX;
                f5 = vec2.y - zoomPane.boundsY;
            }
            // This recovers the zoom before clamping and applying the change. The pan keeps the
            // anchor point fixed on screen. For example, anchor 100, offset 0, and zoom 1.0 to
            // 1.15 give a pan of 100 - 115 = -15.
            float floatValue3 = ((Float) valueHolder.value).floatValue() - floatValue2;
            float floatValue4 = ((Float) valueHolder.value).floatValue();
            Vec2 offset = zoomPane.getOffset();
            float f6 = offset.x;
            float f7 = offset.y;
            panBy(f4 - (f4 - f6) / floatValue3 * floatValue4 - f6, f5 - (f5 - f7) / floatValue3 * floatValue4 - f7);
            // The superclass receives the negated amount.
            return super.acceptsPoint(f1, f3);
        } else {
            return false;
        }
    }

    @Override
    public final void updateLayout() {
        // In passThrough the canvas takes the full bounds and the zoom is left untouched.
        if (this.passThrough) {
            Rect2 rect2 = this.gridSize;
            float f = rect2.width;
            float f2 = rect2.height;
            ZoomPane<LayoutPanel> zoomPane = this.canvas;
            zoomPane.contentWidth = f;
            zoomPane.contentHeight = f2;
            zoomPane.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
            return;
        }
        float f3 = this.boundsY + 0.0f;
        float f4 = this.boundsHeight - 0.0f;
        float f5 = this.boundsX;
        float f6 = this.boundsWidth - 0.0f;
        Rect2 rect22 = this.gridSize;
        float f7 = rect22.width;
        float f8 = rect22.height;
        ZoomPane<LayoutPanel> zoomPane2 = this.canvas;
        zoomPane2.contentWidth = f7;
        zoomPane2.contentHeight = f8;
        zoomPane2.setBounds(f5 + 0.0f, f3, f6, f4);
        this.scale = zoomPane2.zoom;
        // The first layout resets zoom to 1. Later layouts reapply and re-clamp the stored zoom.
        // Scale is read before this step.
        if (this.zoomReady) {
            setZoom((Float) this.zoomValue.value);
            return;
        }
        setZoom(1.0f);
        this.zoomReady = true;
    }

    @Override
    public final boolean handlePress(int i, int i2, int i3, int i4) {
        if (this.passThrough) {
            return super.handlePress(i, i2, i3, i4);
        }
        if (!this.visible) {
            return false;
        }
        TouchGestureTracker touchGestureTracker = this.gestures;
        touchGestureTracker.onPointerDown(i, i2, i3, i4);
        // The gesture tracker gets the press first. An active gesture consumes it.
        if (touchGestureTracker.active) {
            invalidate();
            return true;
        }
        ValueHolder valueHolder = this.modeState;
        // Button 2 enters pan mode and records its pointer, so only that pointer's release leaves
        // pan mode.
        if (i4 == 2) {
            this.panPointerId = i3;
            AppConfigurator.cacheStore.setCursor(SystemCursor.AllResize);
            valueHolder.transfer(1, this, valueHolder);
        }
        // In pan mode a press always starts a drag and is never offered to children.
        if (((Integer) valueHolder.value).intValue() == 1) {
            if (this.dragging) {
                return true;
            }
            this.dragStart.x = i;
            this.dragStart.y = i2;
            this.dragging = true;
            return true;
        }
        ArrayList children = this.children;
        int size = children.size();
        for (int index = 0; index < size; index++) {
            if (((Widget) children.get(index)).handlePress(i, i2, i3, i4)) {
                return true;
            }
        }
        // An unclaimed press starts a drag only in mode 0. In selection mode it is not consumed.
        if (((Integer) valueHolder.value).intValue() != 0) {
            return false;
        }
        if (this.dragging) {
            return true;
        }
        this.dragStart.x = i;
        this.dragStart.y = i2;
        this.dragging = true;
        return true;
    }

    @Override
    public final boolean handleDrag(int i, int i2, int i3) {
        if (this.passThrough) {
            return super.handleDrag(i, i2, i3);
        }
        TouchGestureTracker touchGestureTracker = this.gestures;
        touchGestureTracker.onPointerMove(i, i2, i3);
        if (touchGestureTracker.active) {
            return true;
        }
        if (this.dragging) {
            // Pans by the movement since the previous event, then moves the reference point so the
            // next delta is incremental.
            panBy(i - this.dragStart.x, i2 - this.dragStart.y);
            this.dragStart.x = i;
            this.dragStart.y = i2;
            return true;
        }
        return super.handleDrag(i, i2, i3);
    }

    @Override
    public final boolean handleRelease(int i, int i2, int i3, int i4) {
        if (this.passThrough) {
            return super.handleRelease(i, i2, i3, i4);
        }
        // Only the pointer that entered pan mode by button resets the mode. A key-held pan lasts
        // until key up.
        if (i3 == this.panPointerId) {
            this.panPointerId = -1;
            ValueHolder valueHolder = this.modeState;
            valueHolder.transfer(0, this, valueHolder);
        }
        this.dragging = false;
        TouchGestureTracker touchGestureTracker = this.gestures;
        touchGestureTracker.onPointerUp(i, i2, i3, i4);
        if (touchGestureTracker.active) {
            return true;
        }
        return super.handleRelease(i, i2, i3, i4);
    }

    @Override
    public final void onGestureEnd() {
        // x = 0 marks that there is no previous focal point, so the next scale event skips the
        // focal pan.
        this.lastDelta.x = 0.0f;
        this.owner.invalidate();
    }

    public final void panBy(float f, float f2) {
        // Zero deltas and passThrough are ignored.
        if (this.passThrough || (f == 0.0f && f2 == 0.0f)) {
            return;
        }
        ZoomPane<LayoutPanel> zoomPane = this.canvas;
        zoomPane.setPan(zoomPane.panX + f, zoomPane.panY + f2);
    }

    public final void nudge(int i, int i2) {
        // Each step pans 80 scaled by Dimens.unit.
        float unit = Dimens.unit;
        ZoomPane<LayoutPanel> zoomPane = this.canvas;
        zoomPane.setPan(zoomPane.panX + i * unit * 80.0f, zoomPane.panY + i2 * unit * 80.0f);
    }

    // clamps the zoom to the allowed range before applying it
    public final void setZoom(float f) {
        // The range is 0.6 to 2.5. For example, 3.0 stores 2.5 and 0.2 stores 0.6. Subscribers of
        // zoomValue receive the clamped value.
        float max = Math.max(0.6f, Math.min(2.5f, f));
        this.canvas.zoom = max;
        ValueHolder valueHolder = this.zoomValue;
        valueHolder.transfer(max, this, valueHolder);
    }

    @Override
    public final void getRoot() {
        AppConfigurator.cacheStore.setCursor(SystemCursor.Arrow);
        super.getRoot();
    }

    @Override
    public final void render(BatchRenderer batchRenderer, float f) {
        // Black fills the whole bounds. The palette colour then fills the grid area at the current
        // offset and zoom, underneath the children.
        float packColor = Dimens.packRgbToFloat(0, 0, 0);
        batchRenderer.batch.colorBits = packColor;
        batchRenderer.drawRegion(Widget.borderPaint, this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        Palette palette = Widget.PALETTE;
        float packColor2 = Dimens.packRgbToFloat((int) (palette.scale * 255.0f), (int) (palette.offsetX * 255.0f), (int) (palette.offsetY * 255.0f));
        batchRenderer.batch.colorBits = packColor2;
        ZoomPane<LayoutPanel> zoomPane = this.canvas;
        Vec2 offset = zoomPane.getOffset();
        TextureRegion fillPaint = Widget.borderPaint;
        float f2 = zoomPane.boundsX + offset.x;
        float f3 = zoomPane.boundsY + offset.y;
        Rect2 rect2 = this.gridSize;
        float zoom = zoomPane.zoom;
        batchRenderer.drawRegion(fillPaint, f2, f3, rect2.width * zoom, rect2.height * zoom);
        super.render(batchRenderer, f);
    }

    @Override
    public final void onFocusChanged(boolean z) {
        super.onFocusChanged(z);
        this.hovered = z;
    }

    @Override
    public final boolean onKeyDown(int i) {
        if (this.passThrough) {
            return dispatchKeyDown(i);
        }
        if (!this.visible) {
            return false;
        }
        ValueHolder valueHolder = this.modeState;
        // Codes 59 and 60 hold selection mode and 62 holds pan mode. onKeyUp returns to mode 0.
        if (i == 59 || i == 60) {
            valueHolder.transfer(2, this, valueHolder);
            return true;
        } else if (i == 62) {
            valueHolder.transfer(1, this, valueHolder);
            return true;
        } else {
            // Keys 19 to 22 nudge the view only while nothing is active in the panel. Otherwise
            // they go to the children.
            if (this.owner.activeItem == null) {
                if (i == 20) {
                    nudge(0, 1);
                    return true;
                } else if (i == 19) {
                    nudge(0, -1);
                    return true;
                } else if (i == 21) {
                    nudge(1, 0);
                    return true;
                } else if (i == 22) {
                    nudge(-1, 0);
                    return true;
                }
            }
            return dispatchKeyDown(i);
        }
    }

    @Override
    public final boolean onCharTyped(char c) {
        if (super.onCharTyped(c) || this.passThrough) {
            return true;
        }
        if (c == '+') {
            // Reuses the wheel path: 0.1 units gives 0.015 zoom, anchored at the last pointer. It
            // only takes effect while hovered, yet always reports the key as handled.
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
    public final boolean onKeyUp(int i) {
        if (!this.visible) {
            return false;
        }
        ValueHolder valueHolder = this.modeState;
        // Releasing any of these keys returns to mode 0, even while another of them is still held.
        if (i == 59 || i == 60) {
            valueHolder.transfer(0, this, valueHolder);
            return true;
        } else if (i == 62) {
            valueHolder.transfer(0, this, valueHolder);
            return true;
        } else {
            return super.onKeyUp(i);
        }
    }

    @Override
    public final boolean onPointerMove(int i, int i2) {
        // The stored pointer becomes the anchor for wheel and key zoom.
        this.lastPointer.x = i;
        this.lastPointer.y = i2;
        super.onPointerMove(i, i2);
        return true;
    }

    @Override
    public final boolean onGestureScale(Vec2 vec2, float f) {
        if (this.passThrough) {
            return false;
        }
        // The scale factor minus 1 is added to the zoom. For example, a factor of 1.1 adds 0.1.
        float f2 = f - 1.0f;
        if (f2 == 0.0f) {
            return true;
        }
        ValueHolder valueHolder = this.zoomValue;
        float floatValue = ((Float) valueHolder.value).floatValue();
        setZoom(f2 + floatValue);
        float floatValue2 = ((Float) valueHolder.value).floatValue() - floatValue;
        ZoomPane<LayoutPanel> zoomPane = this.canvas;
        float f3 = zoomPane.boundsWidth * 0.5f;
        float f4 = zoomPane.boundsHeight * 0.5f;
        if (zoomPane.containsPoint(vec2.x, vec2.y)) {
            f3 = vec2.x - zoomPane.boundsX;
            f4 = vec2.y - zoomPane.boundsY;
        }
        float floatValue3 = ((Float) valueHolder.value).floatValue() - floatValue2;
        float floatValue4 = ((Float) valueHolder.value).floatValue();
        Vec2 offset = zoomPane.getOffset();
        float f5 = offset.x;
        float f6 = offset.y;
        panBy(f3 - (f3 - f5) / floatValue3 * floatValue4 - f5, f4 - (f4 - f6) / floatValue3 * floatValue4 - f6);
        // pan along with the gesture's focal point
        Vec2 vec22 = this.lastDelta;
        float f7 = vec22.x;
        if (f7 != 0.0f) {
            panBy(vec2.x - f7, vec2.y - vec22.y);
        }
        // Stores the focal point for the next event. A focal x of exactly 0 is indistinguishable
        // from no previous point.
        vec22.x = vec2.x;
        vec22.y = vec2.y;
        return true;
    }

    @Override
    public final void onGestureChanged() {
        this.owner.invalidate();
    }
}
