package blob.text;

/**
 * Numbered key building.
 */
public final class BuilderHelper {
    private BuilderHelper() {
    }

    /**
     * Appends value + step and then suffix, and returns value + step, so (0, 1, "mix", "_src")
     * makes "mix1_src" and returns 1.
     */
    public static int appendNext(int value, int step, StringBuilder builder, String suffix) {
        int next = value + step;
        builder.append(next).append(suffix);
        return next;
    }
}
