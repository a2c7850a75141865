/*
 * NullPointerException subtype with no added members, only the default constructor.
 */
package blob.a3;

public final class NullValueException extends NullPointerException {}
