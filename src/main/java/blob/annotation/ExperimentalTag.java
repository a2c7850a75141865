/*
 * Marker annotation with no members; lacking @Retention, it gets the default CLASS retention.
 */
package blob.annotation;

public @interface ExperimentalTag {
}
