/*
 * Mutable flag holder passed to onStatus, where active mirrors syncConsole.
 */
package blob.connection3;

public final class StateFlags {
	public boolean active;

	public @interface Marker {}
}
