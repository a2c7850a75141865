/*
 * An unchecked exception that carries any throwable as its cause, so checked failures can pass
 * unchecked.
 */
package blob.exception;

public final class WrappedRuntimeException extends RuntimeException {

    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
}
