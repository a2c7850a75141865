/*
 * Unchecked exception that carries another throwable as its cause.
 */
package blob.errors;

public final class WrappedRuntimeException extends RuntimeException {
    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
}
