package blob.events;

import blob.orientation.AbstractScreen;

/**
 * Notified of screen events dispatched by a {@link StackManager}.
 */
public interface ChangeListener {
    /**
     * Called once for each registered listener on every dispatchEvent, with the dispatched screen.
     */
    void onEvent(AbstractScreen<?, ?, ?> view);
}
