/*
 * Generic marker interface with type parameter R and no members.
 */
package blob.a3;

public interface Deferred<R> {
}
