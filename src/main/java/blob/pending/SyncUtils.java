/*
 * Declares a final class with no fields or methods.
 */
package blob.pending;

public final class SyncUtils {
}
