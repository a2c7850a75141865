package blob.annotation;

/**
 * Marks a field for the readers of this class; it carries no value.
 */
public @interface Marker {
}
