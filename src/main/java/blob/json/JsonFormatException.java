package blob.json;

/**
 * A value could not be written as JSON, or a file could not be read as JSON.
 */
public final class JsonFormatException extends Exception {
    public JsonFormatException(String message) {
        super(message);
    }
}
