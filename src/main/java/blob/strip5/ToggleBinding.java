/*
 * Wraps a context-menu button so that a true slot value makes it blink. On true, the binding joins
 * the shared BlinkDriver and onBlink drives the button's highlight. On false, it leaves the driver
 * and the button stays unhighlighted. getRoot tears down the button and stops the blinking.
 */
package blob.strip5;

import blob.common2.CommonUtil;
import blob.tabs.DelegatingWidget;
import blob.screen.ActivityNavigator;
import blob.timer2.BlinkDriver;
import blob.timer2.BlinkListener;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class ToggleBinding<T extends ContextMenuButton> extends DelegatingWidget<T> implements BlinkListener, Callback {
    public final BlinkDriver dispatcher;
    public Slot<Boolean> pendingState;

    public ToggleBinding(ActivityNavigator activityNavigator, T soloButton) {
        super(activityNavigator, soloButton);
        // The driver is a shared static instance, so all bindings register on the same one.
        this.dispatcher = CommonUtil.store;
    }

    @Override
    public final void onValueChanged(Object newValue, Object source) {
        Boolean state = (Boolean) newValue;
        ((ContextMenuButton) this.delegate).applyState(state);
        boolean enabled = state;
        BlinkDriver dispatcher = this.dispatcher;
        if (enabled) {
            // Removing before adding keeps a repeated true from leaving a second registration if
            // the driver allows duplicates.
            dispatcher.removeListener(this);
            dispatcher.addListener(this);
        } else {
            dispatcher.removeListener(this);
        }
    }

    @Override
    public final void getRoot() {
        ((ContextMenuButton) this.delegate).getRoot();
        this.dispatcher.removeListener(this);
        Slot<Boolean> slot = this.pendingState;
        if (slot != null) {
            slot.removeListener(this);
            this.pendingState = null;
        }
    }

    @Override
    public final void onBlink(boolean on) {
        ((ContextMenuButton) this.delegate).applyState(on);
    }
}
