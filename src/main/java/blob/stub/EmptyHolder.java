/*
 * Declares an empty final class with no members.
 */
package blob.stub;

public final class EmptyHolder {}
