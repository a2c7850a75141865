/*
 * Wraps one child widget and passes nearly every widget call straight to it: raw press, drag and
 * release events, key and character input, pointer moves, metrics, focus, visibility, disposal and
 * rendering. The local onPress, onDrag and onRelease callbacks do nothing, and onPress returns
 * false, so all input is handled by the delegate. setBounds and setVisible also record their
 * values on the wrapper, so its bounds fields and visible flag follow the delegate's. setPosition,
 * setRatio and setAlpha change only the delegate. updateLayout is empty and final, so the wrapper
 * computes no layout of its own.
 */
package blob.tabs;

import blob.geom.Vec2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

/**
 * Widget that forwards input, layout and rendering to a wrapped widget.
 */
public class DelegatingWidget<T extends Widget> extends Widget {

    /**
     * Public and not final, so the wrapped widget can be swapped; every forwarding call reads this
     * field at the moment it is made.
     */
    public T delegate;


    public DelegatingWidget(ActivityNavigator titledActivity, T content) {
        super(titledActivity);
        this.delegate = content;
    }


    @Override
    public boolean handlePress(int screenX, int screenY, int pointer, int button) {
        return this.delegate.handlePress(screenX, screenY, pointer, button);
    }


    @Override
    public boolean handleDrag(int screenX, int screenY, int pointer) {
        return this.delegate.handleDrag(screenX, screenY, pointer);
    }


    @Override
    public boolean handleRelease(int screenX, int screenY, int pointer, int button) {
        return this.delegate.handleRelease(screenX, screenY, pointer, button);
    }


    @Override
    public void setBounds(float x, float y, float w, float h) {
        // The bounds are kept on the wrapper as well, so code that reads the wrapper's bounds
        // fields sees the same rectangle as the delegate.
        this.boundsX = x;
        this.boundsY = y;
        this.boundsWidth = w;
        this.boundsHeight = h;
        this.delegate.setBounds(x, y, w, h);
    }


    @Override
    public final Vec2 getMetrics() {
        // Because setPosition forwards without touching this.position, the size reported here is
        // always the delegate's.
        return this.delegate.getMetrics();
    }


    @Override
    public final void setRatio(float ratio) {
        this.delegate.setRatio(ratio);
    }


    @Override
    public final void setAlpha(float alpha) {
        this.delegate.setAlpha(alpha);
    }


    @Override
    public final void setPosition(float x, float y) {
        this.delegate.setPosition(x, y);
    }


    @Override
    public final boolean acceptsPoint(float x, float y) {
        return this.delegate.acceptsPoint(x, y);
    }


    @Override
    public final void onWheel(int i) {
        this.delegate.onWheel(i);
    }


    @Override
    public boolean isContainer() {
        return this.delegate.isContainer();
    }


    @Override
    public void getRoot() {
        this.delegate.getRoot();
    }


    @Override
    public boolean isFocusable() {
        return this.delegate.isFocusable();
    }


    @Override
    public boolean isVisible() {
        // Reports the delegate's visibility, not this.visible.
        return this.delegate.isVisible();
    }


    @Override
    public void disposeAll() {
        this.delegate.disposeAll();
    }


    @Override
    public void render(BatchRenderer canvas, float dt) {
        this.delegate.render(canvas, dt);
    }


    @Override
    public void onFocusChanged(boolean focused) {
        this.delegate.onFocusChanged(focused);
    }


    @Override
    public final boolean onKeyDown(int key) {
        return this.delegate.onKeyDown(key);
    }


    @Override
    public final boolean onCharTyped(char character) {
        return this.delegate.onCharTyped(character);
    }


    @Override
    public final boolean onKeyUp(int key) {
        return this.delegate.onKeyUp(key);
    }


    @Override
    public boolean onPress(float dx, float dy, int pointerId) {
        return false;
    }


    @Override
    public void setVisible(boolean visible) {
        // The delegate is updated first, then the wrapper's own flag, so the two stay equal when
        // they change through this method.
        this.delegate.setVisible(visible);
        this.visible = visible;
    }


    @Override
    public boolean onPointerMove(int x, int y) {
        return this.delegate.onPointerMove(x, y);
    }


    @Override
    public void onDrag(float dx, float dy) {
    }


    @Override
    public void onRelease(float dx, float dy, int pointerId) {
    }


    @Override
    public final void updateLayout() {
    }
}
