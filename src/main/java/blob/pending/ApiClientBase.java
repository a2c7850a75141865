/*
 * Declares a PendingCall that decides whether it matches a PendingTask and which Features it
 * offers for that task.
 */
package blob.pending;

import blob.bytes2.Feature;

public abstract class ApiClientBase extends PendingCall {

    public abstract boolean matches(PendingTask pendingTask);

    public abstract Feature[] getCandidates(PendingTask pendingTask);

    public ApiClientBase(int status) {
        super(status);
    }
}
