/*
 * Unchecked exception type with no members beyond the default constructor.
 */
package blob.a3;

public final class WrappedException extends RuntimeException {}
