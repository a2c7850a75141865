/*
 * Annotation with no elements. Without @Retention it keeps the default CLASS retention, so
 * reflection cannot see it at run time.
 */
package blob.marker2;

public @interface ClassMarker {
}
