/*
 * Declares the empty EmptyMarker class, which has no fields or methods.
 */
package blob.launcher;

public class EmptyMarker {
}
