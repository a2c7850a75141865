/*
 * Immutable pair of an index and a name; LoadedFont uses it as its key in the atlas entries.
 */
package blob.lang;

public final class IndexedName {
	public final int index;
	public final String name;

	public IndexedName(int dx, String filename) {
		this.index = dx;
		this.name = filename;
	}
}
