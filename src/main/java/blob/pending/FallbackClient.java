/*
 * Declares a final subclass of BaseError that adds no members.
 */
package blob.pending;

public final class FallbackClient extends BaseError {
}
