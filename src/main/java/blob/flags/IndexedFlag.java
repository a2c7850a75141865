/*
 * Immutable pairing of an int value with an enabled flag.
 */
package blob.flags;

public final class IndexedFlag {
	
	public final int value;
	public final boolean enabled;
	
	public IndexedFlag(int i, boolean b) {
		
		value = i;
		enabled = b;
	}
}
