package blob.ui;

import blob.remote2.TaskRunnable;
import blob.gesture.SimpleActorGroup;
import blob.screen.ActivityNavigator;
import blob.timing2.BlockingTask;

/**
 * A panel that lays out its content in one of two modes.
 */
public abstract class ModeView extends SimpleActorGroup {

    /** The current mode. */
    public int mode;

    /** The current size. */
    public int size;

    // region  Lifecycle
    /** @param navigator the navigation. */
    public ModeView(ActivityNavigator navigator) {
        super(navigator);
        this.mode = 0;
        this.size = 0;
    }

    /**
     * Sets the size and updates the mode.
     *
     * @param size The size.
     */
    @Override
    public final void onWheel(int size) {
        // The wheel value is stored as size and also passed on as the requested mode.
        super.onWheel(size);
        this.size = size;
        this.updateMode(size);
    }

    @Override
    public final void updateLayout() {
        // Layout is handed to the main thread as a blocking task.
        new BlockingTask(new TaskRunnable(1, this)).runOnMainThread();
    }

    /** Resets the drawable. */
    @Override
    public final void reset() {
        this.drawable = null;
        this.updateLayout();
    }

    /** Re-creates the drawable. */
    public abstract void refreshLayout();

    /** Lays out contents in expanded mode. */
    public abstract void layoutExpanded();

    /** Lays out contents in compact mode. */
    public abstract void layoutCompact();

    /**
     * Updates the mode and creates a new drawable if changed.
     *
     * @param deviceMode The requested mode, or 0 to pick one from the bounds.
     */
    public final void updateMode(int deviceMode) {
        // A mode of 0 means pick from the bounds: portrait gives 2, anything else gives 1.
        if (deviceMode == 0) {
            deviceMode = this.createLayoutFactory().portrait
                    ? 2
                    : 1;
        }

        // Skip only when the mode is unchanged and a drawable exists. reset() clears the drawable
        // so the next update rebuilds.
        if (deviceMode == this.mode && !(this.drawable == null)) {
            return;
        }
        this.mode = deviceMode;

        // Only mode 1 is expanded; every other value takes the compact path.
        if (this.mode == 1) {
            this.layoutExpanded();
        } else {
            this.layoutCompact();
        }

        // Refresh only once the view has a width.
        if (this.boundsWidth > 0)
            this.refreshLayout();
    }
    // endregion
}
