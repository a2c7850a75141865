/*
 * Immutable value holding four connectivity flags. equals and hashCode both use all four flags, so
 * two states are equal exactly when every flag matches.
 */
package blob.netconstraints;

/**
 * Connectivity flags of the current network.
 */
public final class NetworkState {

    public final boolean isConnected;

    public final boolean isValidated;

    public final boolean isMetered;

    public final boolean isNotRoaming;

    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    @Override
    public final String toString() {
        return "NetworkState(isConnected=" + this.isConnected + ", isValidated=" + this.isValidated + ", isMetered=" + this.isMetered + ", isNotRoaming=" + this.isNotRoaming + ")";
    }

    @Override
    public final int hashCode() {
        // Each flag contributes 1231 when true and 1237 when false, as Boolean.hashCode does,
        // folded in with factor 31. With all four flags true the running result is 1231, 39392,
        // 1222383 and finally 37895104.
        int result = this.isConnected ? 1231 : 1237;
        result = result * 31 + (this.isValidated ? 1231 : 1237);
        result = result * 31 + (this.isMetered ? 1231 : 1237);
        result = result * 31 + (this.isNotRoaming ? 1231 : 1237);
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NetworkState) {
                NetworkState other = (NetworkState)o;
                if (this.isConnected == other.isConnected && this.isValidated == other.isValidated && this.isMetered == other.isMetered && this.isNotRoaming == other.isNotRoaming) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
