/*
 * Protocol exception with code 1002 when given a message, or with any code given without a
 * message.
 */
package blob.errors;

public final class InvalidValueException extends ProtocolException {
    public InvalidValueException(String message) {
        super(1002, message);
    }

    public InvalidValueException(int code) {
        super(code);
    }
}
