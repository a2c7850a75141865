package blob.insets;

import blob.backend.GlThreadLock;

/**
 * Start, listener and close contract shared by the layout watchers.
 */
public interface Lifecycle {

    /**
     * Sets the listener that is notified when the watched layout state changes.
     */
    void setListener(GlThreadLock listener);

    void close();

    void start();
}
