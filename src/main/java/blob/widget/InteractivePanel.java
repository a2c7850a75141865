package blob.widget;

import blob.gestures.GestureTracker;
import blob.graphics.Canvas;
import blob.input.ClickListener;
import blob.input.PointerListener;
import blob.screen.Screen;
import blob.ui3.Widget;
import blob.widgets.WrapperWidget;

public final class InteractivePanel<T extends Widget> extends WrapperWidget<T> implements ClickListener, PointerListener {

    public int selectionIndex;
    public ClickListener listener;
    public final GestureTracker gestureHandler;

    public InteractivePanel(Screen screen, T child, int index) {
        super(screen, child);
        // The panel fills all three collaborator roles of its own gesture tracker.
        gestureHandler = new GestureTracker(this, this, this);
        this.selectionIndex = index;
    }

    @Override
    public final void onHover(int pointerId) {
    }

    @Override
    public final boolean onPress(float offsetX, float offsetY, int button) {
        // Accepts the press for every button and always returns true. The button chooses the
        // tracker mode.
        gestureHandler.setMode(button);
        return true;
    }

    @Override
    public final void onDrag(float draggedAmountX, float draggedAmountY) {
        gestureHandler.drag(draggedAmountX, draggedAmountY);
    }

    @Override
    public final void onRelease(float offsetX, float offsetY, int button) {
        gestureHandler.release();
    }

    @Override
    public final boolean handlePress(int pointerX, int pointerY, int button, int pointerId) {
        // Screen-level press, drag and release go through the wrapper's try methods.
        return tryPress(pointerX, pointerY, button, pointerId);
    }

    @Override
    public final boolean handleDrag(int pointerX, int pointerY, int pointerId) {
        return tryDrag(pointerX, pointerY, pointerId);
    }

    @Override
    public final boolean handleRelease(int pointerX, int pointerY, int button, int pointerId) {
        return tryRelease(pointerX, pointerY, button, pointerId);
    }

    @Override
    public final void onClick(int pointerId) {
        // Reports selectionIndex instead of the pointer id, so one listener can tell panels apart.
        // With no listener set, clicks are dropped.
        ClickListener callback = listener;
        if (callback == null) {
            return;
        }
        callback.onClick(selectionIndex);
    }

    @Override
    public final void render(Canvas surface, float parentAlpha) {
        // A hidden panel renders neither itself nor its child.
        if (!visible) {
            return;
        }
        super.render(surface, parentAlpha);
    }

    @Override
    public final boolean onCancel() {
        // Cancels the tracked gesture and always reports the cancel as handled.
        gestureHandler.cancel();
        return true;
    }
}
