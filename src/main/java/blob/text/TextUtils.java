package blob.text;

/**
 * Argument failures with a given message.
 */
public final class TextUtils {
    private TextUtils() {
    }

    /** Always throws an IllegalArgumentException with the message. */
    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
