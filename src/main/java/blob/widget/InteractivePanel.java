/*
 * Wraps a single child widget and drives a DragController from its pointer events. The raw handle
 * methods delegate to the inherited tryPress, tryDrag and tryRelease. The gesture methods set the
 * controller's mode from the pressed button, pass drag deltas to it and end the drag on release.
 * When onIntChanged fires, the panel reports its own selectionIndex to listener, whatever pointer
 * id arrived. render draws nothing while the panel is hidden. Each isFocusable call pauses the
 * controller before answering true.
 */
package blob.widget;

import blob.ey.DragController;
import blob.render2.BatchRenderer;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.tabs.DelegatingWidget;

public final class InteractivePanel<T extends Widget> extends DelegatingWidget<T> implements IntListener, IntValueListener {

    public int selectionIndex;
    public IntListener listener;
    public final DragController gestureHandler;

    public InteractivePanel(ActivityNavigator screen, T child, int index) {
        super(screen, child);
        // The panel serves as all three of the controller's collaborators.
        gestureHandler = new DragController(this, this, this);
        this.selectionIndex = index;
    }

    @Override
    public final void onIntValue(int pointerId) {
    }

    @Override
    public final boolean onPress(float offsetX, float offsetY, int button) {
        gestureHandler.setMode(button);
        // Every press is claimed, whatever the button.
        return true;
    }

    @Override
    public final void onDrag(float draggedAmountX, float draggedAmountY) {
        gestureHandler.drag(draggedAmountX, draggedAmountY);
    }

    @Override
    public final void onRelease(float offsetX, float offsetY, int button) {
        gestureHandler.endDrag();
    }

    @Override
    public final boolean handlePress(int pointerX, int pointerY, int button, int pointerId) {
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
    public final void onIntChanged(int pointerId) {
        IntListener callback = listener;
        // With no listener set, the change is dropped.
        if (callback == null) {
            return;
        }
        // Reports the panel's index rather than the pointer id, so a panel built with index 4
        // always reports 4.
        callback.onIntChanged(selectionIndex);
    }

    @Override
    public final void render(BatchRenderer surface, float parentAlpha) {
        if (!visible) {
            return;
        }
        super.render(surface, parentAlpha);
    }

    @Override
    public final boolean isFocusable() {
        // Asking for focusability pauses the gesture controller each time it is called.
        gestureHandler.pause();
        return true;
    }
}
