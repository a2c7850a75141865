package blob.library;

/**
 * Thrown when a stored preset was written by another version of its format than the one the
 * loader reads.
 */
public class VersionMismatchException extends Exception {

    public VersionMismatchException() {
        super("Preset version does not match");
    }
}
