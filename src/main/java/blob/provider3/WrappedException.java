/*
 * Unchecked exception that carries a message and the causing Throwable.
 */
package blob.provider3;

public final class WrappedException extends RuntimeException {

    public WrappedException(String message, Throwable e) {
        super(message, e);
    }
}
