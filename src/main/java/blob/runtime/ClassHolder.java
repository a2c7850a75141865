package blob.runtime;

/*
 * Represents a class backed by a java.lang.Class object
 *
 * @see PlainClassRef
 */
public interface ClassHolder {
    /**
     * PlainClassRef returns exactly the Class it was constructed with.
     */
    Class<?> getJavaClass();
}
