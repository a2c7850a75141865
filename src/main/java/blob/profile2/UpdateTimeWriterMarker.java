/*
 * Empty class with no fields or methods.
 */
package blob.profile2;

public final class UpdateTimeWriterMarker {
}
