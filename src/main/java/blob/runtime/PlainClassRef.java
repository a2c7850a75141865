/*
 * Wraps a Class so that callers needing a ClassHolder can get it back through getJavaClass.
 */
package blob.runtime;

/*
 * Holds a java.lang.Class for use where Kotlin reflection is not available
 */
public final class PlainClassRef implements ClassHolder {

    public final Class<?> javaClass;

    public PlainClassRef(Class<?> javaClass) {
        this.javaClass = javaClass;
    }

    @Override
    final public Class<?> getJavaClass() {
        return javaClass;
    }

    @Override
    public final boolean equals(Object other) {
        // Two wrappers are equal when they hold the same Class, compared null-safely through
        // Intrinsics.areEqual; hashCode uses that class's own hash to match.
        return other instanceof PlainClassRef && Intrinsics.areEqual(javaClass, ((PlainClassRef) other).javaClass);
    }

    @Override
    public final int hashCode() {
        return javaClass.hashCode();
    }

    @Override
    public final String toString() {
        return javaClass + " (Kotlin reflection is not available)";
    }
}
