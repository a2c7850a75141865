/*
 * Unchecked exception that carries only a message for reporting invalid state.
 */
package blob.common3;

public final class BadStateException extends RuntimeException {
    public BadStateException(String message) {
        super(message);
    }
}
