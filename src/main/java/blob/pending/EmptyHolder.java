/*
 * Final class that declares no members.
 */
package blob.pending;

public final class EmptyHolder {}
