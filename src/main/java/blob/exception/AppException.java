package blob.exception;

/**
 * Checked application exception that does not capture a stack trace.
 */
public class AppException extends Exception {

    public AppException() {
    }

    /**
     * Returns without recording a stack, so traces stay empty. It is final, so subclasses cannot
     * restore tracing.
     */
    @Override
    public final Throwable fillInStackTrace() {
        return this;
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(String message) {
        super(message);
    }


    public AppException(Throwable cause) {
        super(cause);
    }
}
