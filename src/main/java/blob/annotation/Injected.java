package blob.annotation;

/**
 * Marks a field that the owner hands in rather than the class building it.
 */
public @interface Injected {
}
