package blob.runtime;

/*
 * Makes the holder for an owner class that is not top-level. No reflection library is bundled,
 * so the holder only wraps the java.lang.Class.
 */
public final class ClassFactory {

    private ClassFactory() {
    }

    public static ClassHolder create(Class<?> jClass) {
        return new PlainClassRef(jClass);
    }
}
