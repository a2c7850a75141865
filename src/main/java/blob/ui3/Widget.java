/*
 * Base for overlay widgets: it keeps pixel-rounded bounds, a visibility flag, a position vector
 * and a list of resources to destroy, and it routes pointer input to subclasses. A press that
 * lands inside visible bounds and is accepted by onPress captures that pointer id. Later drags and
 * the release are forwarded only for that pointer, with coordinates made relative to the bounds'
 * origin. Subclasses implement the input callbacks, updateLayout and render, and setBounds,
 * invalidate and onStateChanged each rerun updateLayout.
 */
package blob.ui3;

import blob.f0.Dimens;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.layer.TextureRegion;
import blob.lifecycle.Disposable;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui.SplitPane;
import blob.overlay.Overlay;
import blob.palette3.Palette;
import blob.annotation.RuntimeMethodOrParamTag;

import java.util.ArrayList;

public abstract class Widget implements Overlay {
    /**
     * Shared by every widget and overwritten from the theme by each constructor, so the theme of
     * the most recently built widget wins.
     */
    public static TextureRegion borderPaint;
    /** The same solid region as borderPaint, under the names the drawing code uses. */
    public static TextureRegion renderer, whiteRegion, solidPaint;
    /**
     * One Palette instance for all widgets, created when the class loads.
     */
    public static final Palette PALETTE = new Palette();
    /** The same palette, under the name the styling code uses. */
    public static final Palette scratchVector = PALETTE;
    public final ActivityNavigator context;
    /**
     * Destroyed in insertion order by disposeAll.
     */
    public final ArrayList<Disposable> disposables = new ArrayList();
    /**
     * dragging and pointerId together mark a captured press; while dragging is false, pointerId is
     * not consulted.
     */
    public boolean dragging = false;
    public boolean visible = true;
    /**
     * setBounds keeps these at whole numbers, but they are stored as floats for the drawing and
     * hit-test arithmetic.
     */
    public float boundsHeight;
    public float boundsWidth;
    public float boundsX;
    public float boundsY;
    public int pointerId;
    /**
     * Starts at Dimens.defaultX and Dimens.defaultY; setRatio writes its x and setAlpha writes its
     * y.
     */
    public final Vec2 position = new Vec2(Dimens.defaultX, Dimens.defaultY);

    /**
     * Draws four strips of thickness o along the rectangle's edges, painting the corners twice.
     * Example: x=10, y=20, w=100, h=50, o=2 gives the strips (10,20,100,2), (10,20,2,50),
     * (10,68,100,2) and (108,20,2,50).
     */
    public static void drawBorder(BatchRenderer renderer, float x, float y, float w, float h, float o) {
        renderer.drawRegion(borderPaint, x, y, w, o);
        renderer.drawRegion(borderPaint, x, y, o, h);
        renderer.drawRegion(borderPaint, x, (y + h) - o, w, o);
        renderer.drawRegion(borderPaint, (x + w) - o, y, o, h);
    }

    public boolean onCharTyped(char c) {
        return false;
    }

    public boolean onKeyDown(int i) {
        return false;
    }

    public boolean onKeyUp(int i) {
        return false;
    }

    /**
     * Tests a square, not a circle, with inclusive edges: with center (5,5) and radius 2, the
     * point (7,3) counts as near.
     */
    public static boolean isNear(float x, float y, float centerX, float centerY, float radius) {
        return x <= centerX + radius && x >= centerX - radius && y <= centerY + radius && y >= centerY - radius;
    }

    public boolean acceptsPoint(float x, float y) {
        return false;
    }

    public void onWheel(int i) {
    }

    public abstract void onDrag(float x, float y);

    public void onFocusChanged(boolean focused) {
    }

    public abstract boolean onPress(float x, float y, int pointer);

    public abstract void onRelease(float x, float y, int pointer);

    public abstract void updateLayout();

    /**
     * Each construction replaces the shared static regions; a null context, app or theme throws
     * NullPointerException here.
     */
    public Widget(ActivityNavigator context) {
        this.context = context;
        Widget.borderPaint = context.app.theme.borderPaint;
        // All four static names end up pointing at the same region.
        Widget.renderer = Widget.whiteRegion = Widget.solidPaint = Widget.borderPaint;
    }

    public void setPosition(float x, float y) {
        Vec2 vec2 = this.position;
        vec2.x = x;
        vec2.y = y;
    }

    /**
     * The handle methods forward to the try methods, so a subclass may override either layer while
     * keeping the pointer-capture logic.
     */
    public boolean handlePress(int i, int i2, int i3, int i4) {
        return tryPress(i, i2, i3, i4);
    }

    @Override
    @RuntimeMethodOrParamTag
    public void setRatio(float value) {
        this.position.x = value;
    }

    public boolean handleDrag(int i, int i2, int i3) {
        return tryDrag(i, i2, i3);
    }

    public boolean handleRelease(int i, int i2, int i3, int i4) {
        return tryRelease(i, i2, i3, i4);
    }

    public void invalidate() {
        updateLayout();
    }

    @Override
    public void setBounds(float x, float y, float w, float h) {
        // Math.round rounds half up, so 10.5 becomes 11 and -10.5 becomes -10. updateLayout runs
        // only after all four values are set, so it sees the complete new bounds.
        this.boundsX = Math.round(x);
        this.boundsY = Math.round(y);
        this.boundsWidth = Math.round(w);
        this.boundsHeight = Math.round(h);
        updateLayout();
    }

    @Override
    public Vec2 getMetrics() {
        // Returns the live vector, not a copy, so changes made by the caller move the widget.
        return this.position;
    }

    @Override
    @RuntimeMethodOrParamTag
    public void setAlpha(float alpha) {
        this.position.y = alpha;
    }

    public abstract void render(BatchRenderer batchRenderer, float f);

    public void onStateChanged(boolean visible) {
        updateLayout();
    }

    public boolean isContainer() {
        // Only SplitPane.DragHandle instances report true.
        return this instanceof SplitPane.DragHandle;
    }

    @Override
    public Rect2 getBounds() {
        // A new Rect2 on each call, built from the current bounds.
        return new Rect2(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }

    public final void addDisposable(Disposable disposable) {
        this.disposables.add(disposable);
    }

    public boolean isFocusable() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    public boolean containsPoint(float x, float y) {
        // All four edges are inclusive: a widget at x 0 with width 10 contains x = 10.
        return x >= this.boundsX && y >= this.boundsY && x <= this.boundsX + this.boundsWidth && y <= this.boundsY + this.boundsHeight;
    }

    public void disposeAll() {
        ArrayList<Disposable> disposables = this.disposables;
        // The size is read once, so disposables added while others are being destroyed are not
        // destroyed in this pass; dispose runs after the loop.
        int size = disposables.size();
        int i = 0;
        while (i < size) {
            Disposable disposable = disposables.get(i);
            i++;
            disposable.destroy();
        }
        dispose();
    }

    /**
     * Lets go of what the widget is bound to. Groups pass it on to their children; ActorGroup
     * calls it before disposeAll when a child is removed.
     */
    @Override
    public void getRoot() {
    }

    /** A subclass's own cleanup; disposeAll runs it after destroying the disposables. */
    public void dispose() {
    }

    /**
     * Writes edits still pending in the widget to what it edits (ActionPage's settings and preview
     * panels); a plain widget holds none.
     */
    public void commit() {
    }

    public boolean onPointerMove(int i, int i2) {
        return false;
    }

    public void onBlink(boolean visible) {
        // Goes through setVisible, so any subclass override of it also applies to blinking.
        setVisible(visible);
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean tryPress(int x, int y, int p, int j) {
        float f = x;
        float f2 = y;
        // The checks short-circuit, so onPress runs only for a visible widget hit inside its
        // bounds. It receives local coordinates and j, while p becomes the id stored for later
        // drags and the release.
        if (!containsPoint(f, f2) || !this.visible || !onPress(f - this.boundsX, f2 - this.boundsY, j)) {
            return false;
        }
        this.pointerId = p;
        this.dragging = true;
        return true;
    }

    public boolean tryDrag(int newX, int newY, int i) {
        // Drags from another pointer, or with no press captured, are refused and reported as
        // unhandled.
        if (!this.dragging || i != this.pointerId) {
            return false;
        }
        onDrag(newX - this.boundsX, newY - this.boundsY);
        return true;
    }

    public boolean tryRelease(int i, int i2, int i3, int i4) {
        if (!this.dragging || i3 != this.pointerId) {
            return false;
        }
        // The release callback runs before the capture is cleared; pointerId -1 then marks that no
        // pointer is held.
        onRelease(i - this.boundsX, i2 - this.boundsY, i4);
        this.dragging = false;
        this.pointerId = -1;
        return true;
    }
}
