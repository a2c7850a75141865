package blob.drag;

import blob.mixer9.PanelControl;
import blob.param3.AbstractParameter;
import blob.param3.Listener;

/**
 * Listens to the parameter that a PanelControl shows and hands its changes on to the control while
 * active. The control sets target and active when it binds the parameter, and clears active and
 * removes this listener from target when it is released.
 */
public final class DragState implements Listener {
    public final PanelControl<?, ?> control;
    public AbstractParameter target;
    public boolean active;

    public DragState(PanelControl<?, ?> control) {
        this.control = control;
    }

    @Override
    public void onValueChanged(Object value, int mode, boolean fromHost) {
        if (active) {
            control.onValueChanged(value, mode, fromHost);
        }
    }

    @Override
    public void onTrigger() {
        if (active) {
            control.onTrigger();
        }
    }

    @Override
    public void onActiveChanged(boolean value) {
        if (active) {
            control.onActiveChanged(value);
        }
    }
}
