package blob.data;

/**
 * Stored or addressed data does not have the form its reader expects.
 */
public final class DataException extends Exception {
    public DataException(String message) {
        super(message);
    }
}
