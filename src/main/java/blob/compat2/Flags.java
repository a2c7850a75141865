/*
 * Constant holder whose only value, NONE, is zero.
 */
package blob.compat2;

public final class Flags {

    static {
        Flags.class.getClassLoader();
    }

    public static final int NONE = 0;
}
