/*
 * Runnable that hands a stored caller id to its owner's handleSuspended when it runs.
 */
package blob.pending;

public final class CallbackRunnable implements Runnable {

    public final int callerId;
    public final ApiConnection owner;

    public CallbackRunnable(ApiConnection owner, int callerId) {
        this.owner = owner;
        this.callerId = callerId;
    }

    @Override
    public final void run() {
        this.owner.handleSuspended(this.callerId);
    }
}
