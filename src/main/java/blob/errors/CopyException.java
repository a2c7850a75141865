/*
 * Unchecked exception with no code, message or cause of its own.
 */
package blob.errors;

public final class CopyException extends RuntimeException {}
