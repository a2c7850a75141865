/*
 * Runnable that keeps the packet given at construction; the dialog argument is not stored.
 */
package blob.pending;

import blob.b80.Packet;

public final class ErrorRunnable implements Runnable {
    public final Packet callback;

    public ErrorRunnable(BaseDialogFragment baseDialogFragment, Packet packet) {
        this.callback = packet;
    }

    @Override
    public final void run() {
        throw null;
    }
}
