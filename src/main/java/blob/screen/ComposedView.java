/*
 * A view group that stacks a header list over an overlay box, keeps a list of popups, lays them
 * all out and routes touch, key and pointer events among them. Presses, key and character events
 * go to children from the last added down. Drags, pointer moves and releases not taken as a tap go
 * to the popups first and then to the header and overlay. Pointers 0 and 1 are tracked in a shared
 * EventDispatcher: when both are pressed and both released without a child taking the press, the
 * release is offered to its detector through registerTap.
 */
package blob.screen;

import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.tabs.FixedBox;
import blob.menu3.ItemList;
import blob.ey.EventDispatcher;
import blob.popup.BasePopup;
import blob.gesture.SimpleActorGroup;
import blob.orientation.AbstractScreen;

import java.util.ArrayList;

public final class ComposedView extends SimpleActorGroup {
    /**
     * Holds one state field per tracked pointer: x for pointer 0 and y for pointer 1.
     */
    public final  EventDispatcher gestureState;
    public final  ItemList mainView;
    /**
     * Popups; removeListener takes entries out of both this list and the children, and with null
     * it takes the last entry.
     */
    public final  ArrayList listeners;

    public Widget overlay;

    public ComposedView(ActivityNavigator navigator, ItemList mainView, ScreenView screenView) {
        super(navigator);
        this.overlay = new FixedBox(this.context);
        this.listeners = new ArrayList(2);
        this.mainView = mainView;
        this.addChild(mainView);
        // Added after mainView, so reverse-order dispatch reaches the overlay first.
        this.addChild(this.overlay);
        this.gestureState = new EventDispatcher(screenView);
    }

    @Override
    public final boolean handlePress(int screenX, int screenY, int pointer, int button) {
        ArrayList children = this.children;

        // Walks from the last child down, so later-added children get the press first.
        for (int index = children.size() - 1; index >= 0; --index) {
            if (((Widget) children.get(index)).handlePress(screenX, screenY, pointer, button)) {
                EventDispatcher state = this.gestureState;
                // A press taken by a child resets both pointer states to 2 and clears the pending
                // tap, so that gesture cannot be registered as a tap.
                state.x = 2;
                state.y = 2;
                state.detector.clearTap();
                return true;
            }
        }

        EventDispatcher state = this.gestureState;
        boolean tracked;
        // Only pointers 0 and 1 are tracked; other pointers change nothing.
        if (pointer == 0) {
            state.x = 1;
            tracked = true;
        } else if (pointer != 1) {
            tracked = false;
        } else {
            state.y = 1;
            tracked = true;
        }

        if (tracked && state.x == 1 && state.y == 1) {
            // With both pointers down, the detector is asked about the double-tap window, its
            // answer is discarded, and the press is still reported as unhandled.
            state.detector.isWithinDoubleTap();
        }

        return false;
    }

    @Override
    public final boolean handleDrag(int screenX, int screenY, int pointer) {
        ArrayList popups = this.listeners;

        // Every popup sees the drag whatever it returns, then the header and overlay do; the
        // result is always true.
        for (int index = popups.size() - 1; index >= 0; --index) {
            ((BasePopup) popups.get(index)).handleDrag(screenX, screenY, pointer);
        }

        this.mainView.handleDrag(screenX, screenY, pointer);
        this.overlay.handleDrag(screenX, screenY, pointer);
        return true;
    }

    @Override
    public final boolean handleRelease(int screenX, int screenY, int pointer, int button) {
        EventDispatcher state = this.gestureState;
        boolean tracked;
        if (pointer == 0) {
            state.x = 3;
            tracked = true;
        } else if (pointer != 1) {
            tracked = false;
        } else {
            state.y = 3;
            tracked = true;
        }

        boolean handled = false;
        // With both pointers released, the states reset to 2 and registerTap decides whether the
        // release is consumed here.
        if (tracked && state.x == 3 && state.y == 3) {
            state.x = 2;
            state.y = 2;
            handled = state.detector.registerTap();
        }

        if (handled) {
            return true;
        } else {
            ArrayList popups = this.listeners;

            // The size check on each pass stops the loop if a popup's handler shrinks the list,
            // instead of reading past its end.
            for (int index = popups.size() - 1; index >= 0 && index < popups.size(); --index) {
                ((BasePopup) popups.get(index)).handleRelease(screenX, screenY, pointer, button);
            }

            this.mainView.handleRelease(screenX, screenY, pointer, button);
            this.overlay.handleRelease(screenX, screenY, pointer, button);
            return true;
        }
    }

    @Override
    public final void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        // Example: density 2 gives a 92-unit header and places the overlay 94 below y with its
        // height reduced by 94, leaving a one-density gap.
        float headerHeight = 46.0F * Dimens.density;
        this.mainView.setBounds(x, y, width, headerHeight);
        this.overlay.setBounds(x, y + headerHeight + Dimens.density, width, height - headerHeight - Dimens.density);
        ArrayList popups = this.listeners;
        // Locked on the popup list, as removeListener is, so a removal cannot change the list
        // while this loop runs.
        synchronized (popups) {
            int size = popups.size();
            int index = 0;
            // Each popup gets the whole view's bounds, not just the area below the header.
            while (index < size) {
                Object popup = popups.get(index);
                index++;
                ((BasePopup) popup).setBounds(x, y, width, height);
            }
        }
    }

    /**
     * With a popup given, removes it; with null, removes the last popup in the list. A popup whose
     * touchEnabled is false stays unless force is true, and null with an empty list does nothing.
     */
    public final void removeListener(BasePopup popup, boolean force) {
        ArrayList popups = this.listeners;
        synchronized (popups) {
            if (popup != null) {
                if (!popup.touchEnabled && !force) {
                    return;
                }
                this.listeners.remove(popup);
                this.removeChild(popup);
                return;
            }

            if (!this.listeners.isEmpty()) {
                ArrayList remaining = this.listeners;
                popup = (BasePopup) remaining.get(remaining.size() - 1);
                if (!popup.touchEnabled && !force) {
                    return;
                }

                remaining.remove(remaining.size() - 1);
                this.removeChild(popup);
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keycode) {
        ArrayList children = this.children;

        for (int index = children.size() - 1; index >= 0; --index) {
            if (((Widget) children.get(index)).onKeyDown(keycode)) {
                return true;
            }
        }

        // When no child takes the key, the current activity decides through isSupported; with no
        // activity the key goes unhandled.
        AbstractScreen screen = this.context.currentActivity;
        return screen == null ? false : screen.isSupported(keycode);
    }

    @Override
    public final boolean onCharTyped(char character) {
        ArrayList children = this.children;

        // Characters go only to children; the activity is not consulted.
        for (int index = children.size() - 1; index >= 0; --index) {
            if (((Widget) children.get(index)).onCharTyped(character)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean onKeyUp(int keycode) {
        ArrayList children = this.children;

        for (int index = children.size() - 1; index >= 0; --index) {
            if (((Widget) children.get(index)).onKeyUp(keycode)) {
                return true;
            }
        }

        AbstractScreen screen = this.context.currentActivity;
        // Key release falls back to the activity's isAllowed, while key press uses isSupported.
        return screen == null ? false : screen.isAllowed(keycode);
    }

    @Override
    public final boolean onPointerMove(int screenX, int screenY) {
        ArrayList popups = this.listeners;

        // The first popup that accepts the move keeps it from the header and overlay; otherwise
        // both get it, and the result is true either way.
        for (int index = popups.size() - 1; index >= 0; --index) {
            if (((BasePopup) popups.get(index)).onPointerMove(screenX, screenY)) {
                return true;
            }
        }

        this.mainView.onPointerMove(screenX, screenY);
        this.overlay.onPointerMove(screenX, screenY);
        return true;
    }
}
