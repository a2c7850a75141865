/*
 * Subclass of ApiHelper that declares no members of its own.
 */
package blob.pending;

public class BaseError extends blob.client.ApiHelper {
}
