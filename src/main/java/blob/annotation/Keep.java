package blob.annotation;

/**
 * Marks a field that must be kept as it is, for the crash report reads it.
 */
public @interface Keep {
}
