/*
 * Eager singleton: INSTANCE is created once, when the class initializes.
 */
package blob.netheader;

public final class Instances {
    public static final Instances INSTANCE;

    static {
        INSTANCE = new Instances();
    }
}
