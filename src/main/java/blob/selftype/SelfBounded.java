/*
 * Marker interface with no members. Its type parameter must be a SelfBounded of itself, which lets
 * an implementor name its own type.
 */
package blob.selftype;

public interface SelfBounded<T extends SelfBounded<T>> {}
