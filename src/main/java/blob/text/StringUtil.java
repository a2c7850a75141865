package blob.text;

/**
 * Joins a value between two texts.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** prefix, value and suffix in a row: ("/headamp/", 3, "/gain") gives "/headamp/3/gain". */
    public static String concatStrings(String prefix, Object value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix).toString();
    }
}
