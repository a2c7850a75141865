/*
 * Subscription holding a pair of slots. On release it asks its ParamLinker to unlink them, with
 * the target used as the map key. It then clears the source so that a second release does nothing.
 */
package blob.mixer18;

import blob.binding7.Slot;

public final class PendingLink implements Subscription {
    public final String key;
    public final ParamLinker owner;
    public Slot<?> pendingSource;
    public Slot<?> pendingTarget;

    public PendingLink(String key, ParamLinker paramLinker) {
        this.key = key;
        this.owner = paramLinker;
    }

    @Override
    public final void release() {
        if (this.pendingSource != null) {
            this.owner.unlink(this.pendingTarget, this.pendingSource);
            this.pendingSource = null;
        }
    }

    @Override
    public final String getKey() {
        return this.key;
    }
}
