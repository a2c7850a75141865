package blob.strings;

/**
 * Gives the text for a numeric string key. The text behind the keys is not held here: each key
 * comes back as its own digits.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(long key) {
        return Long.toString(key);
    }
}
