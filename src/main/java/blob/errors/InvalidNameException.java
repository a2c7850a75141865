package blob.errors;

/**
 * Thrown when a file name does not have the form that is expected of it.
 */
public final class InvalidNameException extends Exception {
    public InvalidNameException() {
    }
}
