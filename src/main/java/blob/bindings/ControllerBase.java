package blob.bindings;

import blob.notify.MixService;
import blob.binding7.Callback;

/**
 * Base class for bindings on a {@link MixService}.
 * The shared listener detaches and refreshes the bindings when a flag changes.
 */
public abstract class ControllerBase {

    public final MixService host;
    /**
     * One listener per controller, so the same instance can be removed from the flag slot again.
     */
    public final ChangeListener listener = new ChangeListener();

    public ControllerBase(MixService model) {
        host = model;
    }

    /** Attaches listeners to the host model. */
    public abstract void attach();

    /** Detaches the bindings. */
    public void restart() {
        // The base only detaches. Subclasses also remove the flag listener.
        detach();
    }

    /** Refreshes listeners based on the current model state. */
    public abstract void refresh();

    /** Removes listeners from the host model. */
    public abstract void detach();

    /** Detaches and refreshes the bindings when the flag it listens to changes. */
    public final class ChangeListener implements Callback<Boolean> {
        @Override
        public final void onValueChanged(Boolean enabled, Object source) {
            // Detach comes first so refresh does not add a second set of listeners.
            detach();
            refresh();
        }
    }

}
