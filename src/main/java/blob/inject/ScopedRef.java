package blob.inject;

/**
 * Hands out the object that it stands for; the implementer makes it or keeps it.
 */
public interface ScopedRef {
    Object get();
}
