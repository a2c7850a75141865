package blob.collections;

/**
 * Stand-in for the Kotlin standard library's mapCapacity (the project's copy of it lacks it): the
 * initial capacity of a hash map or set that holds the given number of entries without growing.
 */
public final class MapSizes {
    public static int capacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
