/*
 * Protocol exception with code 1009 that records a limit. The message-only constructor stores
 * Integer.MAX_VALUE as that limit.
 */
package blob.errors;

public final class LimitException extends ProtocolException {
    public final int limit;

    public LimitException(int limit) {
        super(1009);
        this.limit = limit;
    }

    public LimitException(String message, int limit) {
        super(1009, message);
        this.limit = limit;
    }

    public LimitException(String message) {
        this(message, Integer.MAX_VALUE);
    }
}
