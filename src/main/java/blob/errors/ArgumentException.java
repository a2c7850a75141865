/*
 * Protocol exception that carries a message and the fixed code 1002.
 */
package blob.errors;

public final class ArgumentException extends ProtocolException {
    public ArgumentException(String message) {
        super(1002, message);
    }
}
