/*
 * Declares an empty interface, so implementing types take on no required methods.
 */
package blob.base;

public interface Marker {
}
