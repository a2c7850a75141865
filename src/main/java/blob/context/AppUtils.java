/*
 * Declares an empty final class that has no members.
 */
package blob.context;

public final class AppUtils {}
