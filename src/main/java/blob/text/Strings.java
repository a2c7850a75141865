package blob.text;

/**
 * Small string building helpers shared by key, path and URL code.
 */
public final class Strings {
    public static StringBuilder builderOf(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder builderOf(String first, String second) {
        return builder(first, second);
    }

    public static StringBuilder builder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static String concat(String first, String second) {
        return new StringBuilder().append(first).append(second).toString();
    }

    /**
     * Appends both strings to builder and returns the whole text.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /**
     * Prefix first, then the number: (2, "Layer ") gives "Layer 2".
     */
    public static String concatWithNumber(int number, String prefix) {
        return new StringBuilder(prefix).append(number).toString();
    }

    /**
     * Appends the sum of the two numbers, so (0, 1) on "FX " gives "FX 1".
     */
    public static String appendSum(int value, int offset, StringBuilder builder) {
        return builder.append(value + offset).toString();
    }

    /**
     * Always throws, so code after a call never runs.
     */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
