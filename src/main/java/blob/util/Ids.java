package blob.util;

import java.util.UUID;

/**
 * New unique names, such as the style class of a theme made by the user.
 */
public final class Ids {
    private Ids() {
    }

    /** A random UUID in its text form; no two calls return the same id. */
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
