package blob.connectresult;

/**
 * Outcome of a connect attempt. Only success is read: when the sync completes, a successful
 * result takes a background resync back to CONNECTED.
 */
public final class ConnectResult {
    public boolean success;
}
