/*
 * Empty final holder class that declares no members.
 */
package blob.compat;

public final class CompatUtils {}
