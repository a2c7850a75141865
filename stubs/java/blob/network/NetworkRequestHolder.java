package blob.network;

/**
 * Stand-in for androidx.work's NetworkRequestCompat (the project's copy of WorkManager lacks it):
 * holds the platform NetworkRequest that a constraint asks for, or null for any connected network.
 */
public final class NetworkRequestHolder {
    /** Capabilities that a holder without a request asks for: none beyond a connection. */
    public static int capabilityCount;

    public final Object request;

    public NetworkRequestHolder(Object request) {
        this.request = request;
    }
}
