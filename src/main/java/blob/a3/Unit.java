/*
 * Shares one instance through INSTANCE, and its toString returns a fixed text.
 */
package blob.a3;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    @Override
    public final String toString() {
        String text = "kotlin.Unit";
        return text;
    }
}
