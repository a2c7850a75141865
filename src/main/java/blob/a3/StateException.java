/*
 * Unchecked exception that carries only the message given to its constructor.
 */
package blob.a3;

public final class StateException extends RuntimeException {
    public StateException(String message) {
        super(message);
    }
}
